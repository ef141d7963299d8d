// Stand-in for the Facebook SDK's start-up call j.a(Context): only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class j {

    public static void a(Context context) {
        Log.i("FacebookSdk", "j.a: initialised");
    }
}
