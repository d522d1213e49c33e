/*
 * Settings screen for the push service. onCreate loads settings row 1 once and sets the three
 * preference toggles from it. Each toggle click stores the new value in a field and rewrites the
 * whole row through statusChange. The on/off toggle starts or stops PushAlimService directly,
 * while onResume sets that toggle and the status text by scanning the running services for
 * ALIM_SERVICE.
 */
package com.android.dalridex.ebk.channel.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public class PushMainView extends Activity {
    /**
     * Must equal PushAlimService's fully qualified class name, since onResume detects the running
     * service by comparing against this string; renaming or moving that class needs this updated
     * too.
     */
    public static final String ALIM_SERVICE = "com.android.dalridex.ebk.channel.push.PushAlimService";
    private String bootStartYn; 
    private String soundYn;
    private String vibrateYn;
    private DBHelper dbHelper;    
    private ToggleButton btnVibrate;
    private ToggleButton btnAutoStart;
    private ToggleButton btnSound;
    private ToggleButton btnOnOff;
    private TextView tvStatus;
    View btnStop;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_main);

        ImageButtonView btn_home = (ImageButtonView) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        
        // 초기 db값 불러오기
        dbHelper = new DBHelper(this);
        DBHelper.ServiceSettings srvSettings = dbHelper.get(1);
        bootStartYn = srvSettings.boot_start_yn;
        vibrateYn = srvSettings.vibrate_yn;
        soundYn = srvSettings.sound_yn;
        
        // The helper is closed right after reading; statusChange opens a fresh one for each write.
        dbHelper.cleanup();

        // 진동설정 
        btnVibrate = (ToggleButton) findViewById(R.id.btnVibrate);
        // 진동여부 확인 및 설정
        if (vibrateYn.equals("Y")) {
            btnVibrate.setChecked(true);
        }        
        btnVibrate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 버튼 상태 확인
                String yn = "N";
                // A ToggleButton flips its checked state before calling the click listener, so
                // isChecked here is the state the user just chose.
                if (btnVibrate.isChecked()) {
                    yn = "Y";
                }
                vibrateYn = yn;
                statusChange();
            }
        });

        // 사운드설정
        btnSound = (ToggleButton) findViewById(R.id.btnSound);
        // 사운드 여부 확인 및 설정
        if (soundYn.equals("Y")) {
            btnSound.setChecked(true);
        }        
        btnSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 버튼 상태 확인
                String yn = "N";
                if (btnSound.isChecked()) {
                    yn = "Y";
                }
                
                soundYn = yn;
                statusChange();
            }
        });
        
        
        // 자동실행 설정
        btnAutoStart = (ToggleButton) findViewById(R.id.btnAutoStart);
        // 자동실행 여부 확인 및 설정
        if (bootStartYn.equals("Y")) {
            btnAutoStart.setChecked(true);
        }        
        btnAutoStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 버튼 상태 확인
                String yn = "N";
                if (btnAutoStart.isChecked()) {
                    yn = "Y";
                }
                
                bootStartYn = yn;
                statusChange();
            }
        });

        // Unlike the other toggles, this one is not persisted; its state reflects only whether the
        // service is running.
        btnOnOff = (ToggleButton)findViewById(R.id.btnOnOff);
        tvStatus = (TextView)findViewById(R.id.status);
        btnOnOff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (btnOnOff.isChecked()) {
                    AlimStartService();
                    tvStatus.setText(R.string.pushServiceStatusRunning);
                } else {
                    AlimStopService();
                    tvStatus.setText(R.string.pushServiceStatusStopped);
                    
                    InputMethodManager imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    
                    
                }
            }
        });

    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Defaults to stopped, then switches to running if a running service matches; at most 100
        // running services are inspected, so a match beyond that count is not seen.
        btnOnOff.setChecked(false);
        tvStatus.setText(R.string.pushServiceStatusStopped);
        
        ActivityManager actMngr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = actMngr.getRunningServices(100);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).service.getClassName().equals(ALIM_SERVICE)) {
                btnOnOff.setChecked(true);
                tvStatus.setText(R.string.pushServiceStatusRunning);
            }
        }
    }

    /**
     * 상태 변경
     */
    private void statusChange() {
        // Writes all three cached flags to row 1 together, so one toggle's click also rewrites the
        // other two with their current values.
        dbHelper = new DBHelper(this);
        DBHelper.ServiceSettings srvSettings = new DBHelper.ServiceSettings();
        srvSettings.boot_start_yn = bootStartYn;
        srvSettings.vibrate_yn = vibrateYn;
        srvSettings.sound_yn = soundYn;
        srvSettings.id = 1;
        dbHelper.update(srvSettings);
        dbHelper.cleanup();
        
    }
    
    /**
     * 서비스 시작
     */
    private void AlimStartService() {
        // Calling startService on an already running service delivers another start request
        // instead of creating a second instance.
        startService(new Intent(PushMainView.this, PushAlimService.class));
    }

    /**
     * 서비스 종료
     */
    private void AlimStopService() {
        stopService(new Intent(PushMainView.this, PushAlimService.class));
    }
}
