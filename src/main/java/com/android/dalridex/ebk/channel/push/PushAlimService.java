/*
 * Push client service that turns each incoming push message into a status-bar notification.
 * processPushMessage formats the text and hands it, in a Bundle inside a Message, to a Handler,
 * which builds and posts the notification. Sound and vibration are chosen from the settings row
 * stored through DBHelper. The server address, port and health interval come from string resources
 * and are passed to the base class before its own onCreate runs.
 */
package com.android.dalridex.ebk.channel.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valsadex.android.pushclient.PushClientService;

public class PushAlimService extends PushClientService {
    protected Logger LOG = Logger.getLogger(PushAlimService.class);
    private NotificationManager nm;
    private static final int NOTIFY_1 = 0x1001;
    private static final String NOTI_TITLE = "NOTIFICATION_TITLE";
    private static final String NOTI_MSG = "NOTIFICATION_MESSAGE";
    private DBHelper dbHelper;

    @Override
    public void onCreate() {
        String pushServerIp = getResources().getString(R.string.pushServerIp);
        // Port and health interval are stored as strings, so a non-numeric resource value makes
        // parseInt throw and the service fails to create.
        int pushServerPort = Integer.parseInt(getResources().getString(R.string.pushServerPort));
        int pushHelthTime = Integer.parseInt(getResources().getString(R.string.pushHelthTime));

        if (LOG.isDebug())
            LOG.debug("pushServerIp:" + pushServerIp + " pushServerPort:" + pushServerPort + " pushHelthTime:"
                    + pushHelthTime);

        super.initService(pushServerIp, pushServerPort, pushHelthTime);
        super.onCreate();

        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (LOG.isDebug())
            LOG.debug("client service started..");
    }

    private void sendNotification(final String notiTitle, final String strNoti) {
        Message message = Message.obtain();

        Bundle messageData = new Bundle();
        messageData.putString(NOTI_TITLE, notiTitle);
        messageData.putString(NOTI_MSG, strNoti);
        message.setData(messageData);

        handler.sendMessage(message);
    }

    /**
     * Created during service construction without a Looper argument, so it binds to the
     * constructing thread's looper, and notifyFromHandler runs there rather than on the thread
     * that delivered the push.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyFromHandler(msg.getData().getString(NOTI_TITLE), msg.getData().getString(NOTI_MSG));
        }
    };
    
    private void notifyFromHandler(String notiTitle, String strNoti) {
        Uri uri = Uri.parse("weather://com.dalridex.ebk.channel.android.app.WebPageView");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(getResources().getString(R.string.HanaNCBS_PackageName) + ".HostUrl",
                getResources().getString(R.string.HanaNCBS_HostUrl));
        intent.putExtra(getResources().getString(R.string.HanaNCBS_PackageName) + ".ServiceUrl",
                getResources().getString(R.string.HanaNCBS_ApprovalServiceUrl));
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Intent.FLAG_ACTIVITY_NEW_TASK, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Notification noti = new Notification(R.drawable.icon_push_hanalogo, 
        		getResources().getString(R.string.pushTickerText), 
        		System.currentTimeMillis());
        noti.setLatestEventInfo(this, notiTitle, strNoti, pendingIntent);

        // 소리, 진동 설정
        dbHelper = new DBHelper(this);
        // Settings are read fresh for every notification, so changes made in PushMainView apply to
        // the next message without restarting the service.
        DBHelper.ServiceSettings srvSettings = dbHelper.get(1);
        
        String soundYn = srvSettings.sound_yn;
        String vibrateYn = srvSettings.vibrate_yn;

        if (LOG.isDebug())
            LOG.debug("soundYn:" + soundYn + "vibrateYn:" + vibrateYn);

        dbHelper.cleanup();

        // Only exact Y/N pairs add defaults: Y,Y gives sound and vibration, Y,N gives sound, N,Y
        // gives vibration; N,N or any other value adds neither.
        if ("Y".equals(soundYn) && "Y".equals(vibrateYn)) {
            noti.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else if ("Y".equals(soundYn) && "N".equals(vibrateYn)) {
            noti.defaults |= Notification.DEFAULT_SOUND;
        } else if ("N".equals(soundYn) && "Y".equals(vibrateYn)) {
            noti.defaults |= Notification.DEFAULT_VIBRATE;
        }
        
        // 선택하면 알림 자동 제거
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        // 팝업 메시지들을 횟수로 보여줌..
        noti.number += 1;
                
        // A fixed id means each new notification replaces the previous one instead of adding
        // another.
        nm.notify(NOTIFY_1, noti);        
    }

    @Override
    public void processPushMessage(String msg, String badgeCnt, String sound) {
        // For msg Hello, badgeCnt 3 and sound default, the body becomes Hello(3) sound=default.
        sendNotification(getString(R.string.PushTitleString), msg + "(" + badgeCnt + ") sound=" + sound);
    }
}
