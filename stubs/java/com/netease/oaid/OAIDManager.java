// Stand-in for the Netease OAID SDK: this device has no OAID.
package com.netease.oaid;

import android.content.Context;

public class OAIDManager {
    private static final OAIDManager INSTANCE = new OAIDManager();

    public static OAIDManager ins() {
        return INSTANCE;
    }

    public String getOAID(Context context) {
        return "";
    }
}
