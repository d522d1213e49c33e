/*
 * Screenless activity that stops PushAlimService, then records boot_start_yn as N in settings row
 * 1 while keeping the sound and vibrate flags it read first, and finishes.
 */
package com.android.dalridex.ebk.channel.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushAutoStop extends Activity {
    private String bootStartYn;    
    private String soundYn;
    private String vibrateYn;
    private DBHelper dbHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(this);
        DBHelper.ServiceSettings srvSettings = dbHelper.get(1);
        
        bootStartYn = srvSettings.boot_start_yn;
        vibrateYn = srvSettings.vibrate_yn;
        soundYn = srvSettings.sound_yn;
        dbHelper.cleanup();
        AlimStopService();
        statusChange();
        finish();
    }

    /**
     * 서비스 종료
     */
    private void AlimStopService() {
        stopService(new Intent(PushAutoStop.this, PushAlimService.class));
    }
    
    /**
     * 상태 변경
     */
    private void statusChange() {
        // A new helper is opened because the one from onCreate was closed by cleanup; the rewrite
        // uses the values cached from that earlier read.
        dbHelper = new DBHelper(this);
        DBHelper.ServiceSettings srvSettings = new DBHelper.ServiceSettings();
        srvSettings.boot_start_yn = "N";
        srvSettings.vibrate_yn = vibrateYn;
        srvSettings.sound_yn = soundYn;
        srvSettings.id = 1;
        dbHelper.update(srvSettings);
        dbHelper.cleanup();
        
    }
}
