package com.valsadex.android.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	
	private static final String LOG_TAG = PushMessageReceiver.class.getSimpleName();
		
	//부트 시작시나 네트워크 상태가 변경되었을 때 동작 처리
	@Override
	public void onReceive(final Context context, Intent intent) {
		
	    // BOOT_COMPLETED 수신 시 자동시작 설정이면 서비스를 시작합니다.
	    if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
	        //자동시작 여부를 확인한다.
	        if (getAutoStartYn(context)) {
		        //서비스 시작.
		        pushServiceStart(context);
		        Log.d(LOG_TAG, "Service started..");
	        }
	    }
	    
		// Handled separately from boot. A missing no-connectivity extra counts as connected, and
		// losing the network stops the service whatever the auto-start setting.
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			
			// Exceptions from the hooks are only logged here, so a bad settings read does not
			// escape the receiver; the boot branch has no such guard.
			try {
				//네트워크 연결 상태를 읽음
				boolean bNotConnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				
	        	//네트워크 연결이 끊김..
	    		if (bNotConnected) {
	                //서비스 중지.
	    			pushServiceStop(context);
    				Log.d(LOG_TAG, "Service stopped..");	    			
	    		} else {
	    			//서비스 시작.
	    			if (getAutoStartYn(context)) {
	    				pushServiceStart(context);
	    			}
	    			
	    			Log.d(LOG_TAG, "Service started..");					
	    		}				
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage());
			}					
		}		
	}
	
	//서비스 자동시작 여부
	public abstract boolean getAutoStartYn(Context context);
	
	//서비스 시작
	public abstract void pushServiceStart(Context context);
	
	//서비스 중지
	public abstract void pushServiceStop(Context context);
}
