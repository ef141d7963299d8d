/*
 * Receives broadcasts and handles two actions. On a connectivity change it reads the network
 * category. On a date change it posts a notification with one of two messages picked at random.
 * Any exception in this handling is printed and logged to Crashlytics rather than thrown out of
 * onReceive.
 */
package io.obvovo.obvovo.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import java.util.Random;

public class ObvovoBroadcastListeners extends BroadcastReceiver {
    /**
     * Holds the action of the latest broadcast, and onReceive overwrites it on each call.
     */
    String lastAction;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastAction = intent.getAction();
        try {
            if (lastAction != null && lastAction.equals(AppConstants.connectivityChangeAction)) {
                // Only the mobile and Wi-Fi categories are handled. Any other value does nothing.
                int networkCategory = NetworkUtils.getNetworkCategory(context);
                // The loops over subject ids 1..11 have empty bodies and do nothing.
                if (networkCategory == NetworkUtils.MOBILE) {
                    for (int i = 1; i <= 11; i++) {
                    }
                } else if (networkCategory == NetworkUtils.WIFI) {
                    if (AppUtils.isOnline(context))
                        for (int i = 1; i <= 11; i++) {
                        }
                }
            } else if (lastAction != null && lastAction.equals(Intent.ACTION_DATE_CHANGED)) {
                // nextBoolean() gives even odds between the two message texts, using a new Random
                // on each date change.
                new Notifier(context).showNotification("Obvovo App",new Random().nextBoolean() ? "Do more to gain more!" : "Daily Challenges awaits you!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


}
