package io.obvovo.obvovo.Utils;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.n;

import io.obvovo.obvovo.R;

import java.util.Random;

public class Notifier {
    Context context;
    public Notifier(Context context){
        this.context = context;
    }
    public void showNotification(String title, String body){
        n.a notificationBuilder = new n.a(context);
        notificationBuilder.a(R.drawable.app_icon);
        notificationBuilder.a(title);

        notificationBuilder.b(body);
        notificationBuilder.c(title);

        // Context.getColor(int) exists only from API 23 (M); older devices take the other branch.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            notificationBuilder.b(context.getColor(R.color.colorFour));
        }else {
            notificationBuilder.b(android.support.v4.a.b.c(context, R.color.colorFour));
        }


        notificationBuilder.a(true);

        Random random = new Random();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is random in 0 to 999, so notifications usually stack rather than replace each
        // other. A repeated id replaces the earlier one.
        notificationManager.notify(random.nextInt(1000), notificationBuilder.a());
    }
}
