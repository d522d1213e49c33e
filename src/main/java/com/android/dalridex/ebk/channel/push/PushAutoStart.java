/*
 * Screenless activity that starts PushAlimService and immediately finishes, so launching it only
 * starts the service.
 */
package com.android.dalridex.ebk.channel.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushAutoStart extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlimStartService();
        finish();
    }

    /**
     * 서비스 시작
     */
    private void AlimStartService() {
        startService(new Intent(PushAutoStart.this, PushAlimService.class));
    }

}
