/*
 * Reports the current connection on demand from the system services of a stored context: the
 * active network's kind as a short word, and the mobile operator's name. Nothing is cached; each
 * call queries the service again.
 */
package app.reader4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStatus {
    private final Context context;

    public NetworkStatus(Context context)
    {
        this.context = context;
    }

    public String getNetworkType()
    {
        // Stays "none" when there is no active network. All five mobile types, for example
        // TYPE_MOBILE_HIPRI, map to "cellular", and any type not listed, such as Bluetooth,
        // becomes "unknown".
        String type = "none"; // network status
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null) {
            int netTypeCode = info.getType();
            switch (netTypeCode) {
                case ConnectivityManager.TYPE_WIFI:
                    type = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    type = "cellular";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    type = "ethernet";
                    break;
                default:
                    type = "unknown";
                    break;
            }
        }

        return type;
    }

    public String getNetworkOperator()
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }
}
