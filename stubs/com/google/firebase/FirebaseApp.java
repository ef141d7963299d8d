// Stand-in for Firebase's app start-up (initializeApp(Context) initialises the default app): only logs.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    /**
     * Returns nothing, where the library returns the FirebaseApp it set up.
     */
    public static void initializeApp(Context context) {
        Log.i("Firebase", "initialised for " + context.getPackageName());
    }
}
