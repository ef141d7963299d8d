/*
 * Posts one auto-cancelling system notification with the app icon, a title, a body and an accent
 * colour; each call builds a fresh notification through NotificationCompat and hands it to
 * NotificationManager.
 */
package io.obvovo.obvovo.Utils;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import io.obvovo.obvovo.R;

import java.util.Random;

public class Notifier {
    Context context;
    public Notifier(Context context){
        this.context = context;
    }
    public void showNotification(String title, String body){
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
        notificationBuilder.setContentTitle(title);

        notificationBuilder.setContentText(body);
        notificationBuilder.setTicker(title);

        // Context.getColor exists only from API 23, so older devices read the colour through
        // ContextCompat.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            notificationBuilder.setColor(context.getColor(R.color.colorFour));
        }else {
            notificationBuilder.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorFour));
        }


        notificationBuilder.setAutoCancel(true);

        Random random = new Random();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is random in 0 to 999, so a new call usually adds another notification; two calls
        // that draw the same id replace each other.
        notificationManager.notify(random.nextInt(1000), notificationBuilder.build());
    }
}
