/*
 * Supplies the base receiver's hooks: the auto-start check reads settings row 1 through DBHelper,
 * and start or stop requests go to PushAlimService.
 */
package com.android.dalridex.ebk.channel.push;

import android.content.Context;
import android.content.Intent;

import com.valsadex.android.pushclient.PushMessageReceiver;

public class ServiceReceiver extends PushMessageReceiver {

	private DBHelper dbHelper = null;
	
	//푸시 서비스 자동시작 여부
	@Override
	public boolean getAutoStartYn(Context context) {
		this.dbHelper = new DBHelper(context);
		DBHelper.ServiceSettings settings = this.dbHelper.get(1L);
		String bootStartYn = settings.boot_start_yn;
		// Released before returning, so each call opens a fresh helper.
		this.dbHelper.cleanup();
		// Only an exact "Y" enables start; null or any other value returns false.
		return "Y".equals(bootStartYn);
	}

	//푸시 서비스 시작
	@Override
	public void pushServiceStart(Context context) {
		context.startService(new Intent(context, PushAlimService.class));
	}

	//푸시 서비스 중지
	@Override
	public void pushServiceStop(Context context) {
		context.stopService(new Intent(context, PushAlimService.class));
	}
}
