/*
 * Reads the SIM's operator code from TelephonyManager through the application context held by App,
 * so callers need to pass no context of their own.
 */
package com.zalrano.weatherad.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalrano.weatherad.App;

public class PhoneUtils2 {
    /** The SIM's operator code, MCC + MNC. */
    public static String getSimOperatorByMnc() {
        TelephonyManager manager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperator();
    }
}
