/*
 * Robolectric test that sets the Wi-Fi and mobile entries of the shadow ConnectivityManager,
 * builds CheckNetworkConnection, and compares its four reports as one string for each network
 * combination. Wi-Fi is named in the status whenever it is up, even when mobile is up too.
 */
package com.taldavio.networkspeedbooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CheckNetworkConnectionTest {

    /**
     * Left package-visible so other tests can reuse it. The Wi-Fi entry is always set, with its
     * connected flag equal to wifi, while the mobile entry is removed (null) when mobile is off.
     */
    static void setNetwork(boolean wifi, boolean mobile) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile ? ShadowNetworkInfo.newInstance(
                DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true) : null);
    }

    private static String check(boolean wifi, boolean mobile) {
        setNetwork(wifi, mobile);
        CheckNetworkConnection cd = new CheckNetworkConnection(RuntimeEnvironment.getApplication());
        // Joins the three checks and the type with spaces, so one assertEquals covers all four
        // results for each case.
        return cd.checkConnect() + " " + cd.checkWIFIInternetConn() + " " + cd.checkMobileInternetConn() + " "
                + cd.checkConnectType();
    }

    @Test
    public void reportsEachNetworkAndWifiFirst() {
        assertEquals("true true false Connected(WIFI)", check(true, false));
        assertEquals("true false true Connected(Mobile)", check(false, true));
        assertEquals("true true true Connected(WIFI)", check(true, true));
        assertEquals("false false false Not connected", check(false, false));
    }
}
