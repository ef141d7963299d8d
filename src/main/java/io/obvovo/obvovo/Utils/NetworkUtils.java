/*
 * Reports the device's active connection as one of three int codes, WIFI 1, MOBILE 2 or NONE 0,
 * read from ConnectivityManager's active network info.
 */
package io.obvovo.obvovo.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static int WIFI = 1;
    public static int MOBILE = 2;
    public static int NONE = 0;


    /** Get the network info */
    public static int getNetworkType(Context context){
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        //should check null because in airplane mode it will be null
        if(networkInfo != null){
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return WIFI;
            else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return MOBILE;
        }
        else{
            return NONE;
        }
        // Reached when an active network exists but is neither Wi-Fi nor mobile, such as Ethernet,
        // which is also reported as NONE.
        return NONE;
    }

    /**
     * Maps each of the three codes onto itself, so it gives the same result as getNetworkType for
     * every code that method returns.
     */
    public static int getNetworkCategory(Context  context){
        int result = NONE;
        int networkType = NetworkUtils.getNetworkType(context);

        if (networkType == NetworkUtils.WIFI){
            result = WIFI;
        } else if (networkType == NetworkUtils.MOBILE){
            result = MOBILE;
        } else if (networkType == NetworkUtils.NONE){
            result = NONE;
        }

        return result;
    }

}
