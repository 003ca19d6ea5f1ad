/*
 * Reports whether the device has a connected mobile or Wi-Fi network by asking the system
 * ConnectivityManager about each legacy network type separately. checkConnect and checkConnectType
 * both build on the two per-type checks, so every query reads the current state; only the Context
 * is kept, for service and string lookups.
 */
package com.taldavio.networkspeedbooster;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkConnection {

    private Context _context;

    public CheckNetworkConnection(Context context) {
        this._context = context;
    }

    public boolean checkConnect(){
        return checkMobileInternetConn() || checkWIFIInternetConn();
    }

    /**
     * Wi-Fi is tested first, so when both networks are connected the label ends in (WIFI).
     */
    public String checkConnectType(){
        if (checkWIFIInternetConn()){
            return _context.getString(R.string.connect) + "(WIFI)";
        } else if(checkMobileInternetConn()){
            return _context.getString(R.string.connect) + "(Mobile)";
        } else{
            return _context.getString(R.string.not_connect);
        }
    }

    public boolean checkMobileInternetConn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing service or a network type the device lacks gives null here and counts as not
        // connected instead of throwing.
        if (connectivityManager != null) {
            NetworkInfo netInfoMobile = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfoMobile != null) {
                if (netInfoMobile.isConnected())
                    return true;
            }
        }
        return false;
    }

    public boolean checkWIFIInternetConn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo netInfoWIFI = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfoWIFI != null) {
                if (netInfoWIFI.isConnected())
                    return true;
            }
        }
        return false;
    }
}
