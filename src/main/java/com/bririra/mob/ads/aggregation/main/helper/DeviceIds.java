/*
 * Reads device identifiers: the telephony device id, with any failure turned into "", and the
 * Settings.Secure ANDROID_ID as a separate value.
 */
package com.bririra.mob.ads.aggregation.main.helper;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

class DeviceIds {

    /**
     * The phone's device id, "" when it cannot be read (no permission or no telephony).
     */
    static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    static String getFallbackId(Context context) {
        // There is no try here, unlike getDeviceId; the resolver's value is returned as is, and it
        // can be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
