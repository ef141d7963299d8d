// Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize(Context) initialises, which here only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialised");
    }
}
