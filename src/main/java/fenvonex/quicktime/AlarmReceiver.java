package fenvonex.quicktime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the alarm that a finished countdown sets. It wakes the screen and replaces the
 * countdown notification, whose id the "timerDone" extra carries (1 TimersTab, 2 ProfileTab),
 * with a "time's up" one on that fragment's channel.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker.acquire(context);

        int notificationId = intent.getIntExtra("timerDone", 1);
        String channel = notificationId == 2 ? "TimerProfile" : "WrittenNotif";

        Intent homeIntent = new Intent(context, Home.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, homeIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_logo_small)
                .setContentTitle("Time's up!")
                .setContentText("Your timer has finished.")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManager notifManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.notify(notificationId, builder.build());
    }
}
