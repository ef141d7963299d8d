package io.obvovo.obvovo.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import java.util.Random;

public class ObvovoBroadcastListeners extends BroadcastReceiver {
    String lastAction;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastAction = intent.getAction();
        try {
            // The null check comes first because an intent can arrive without an action, and
            // equals would then throw.
            if (lastAction != null && lastAction.equals(AppConstants.connectivityChangeAction)) {
                // Only categories 2 and 1 are handled. Any other value does nothing.
                int net = NetworkUtils.getNetworkCategory(context);
                // The loops over subject ids 1..11 have empty bodies and do nothing.
                if (net == 2) {
                    for (int i = 1; i <= 11; i++) {
                    }
                } else if (net == 1) {
                    if (AppUtils.isOnline(context))
                        for (int i = 1; i <= 11; i++) {
                        }
                }
            } else if (lastAction != null && lastAction.equals(Intent.ACTION_DATE_CHANGED)) {
                new Notifier(context).showNotification("Obvovo App",new Random().nextBoolean() ? "Do more to gain more!" : "Daily Challenges awaits you!");
            }
        } catch (Exception e) {
            // Any exception is printed and reported to Crashlytics instead of leaving onReceive.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


}
