// Stand-in for Firebase's app start-up (a(Context) initialises the default app): only logs.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class a {

    public static void a(Context context) {
        Log.i("Firebase", "initialised for " + context.getPackageName());
    }
}
