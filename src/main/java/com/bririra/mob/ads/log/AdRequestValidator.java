/*
 * Checks ad request inputs and returns the first failure as a two-element array of code and
 * message, or null when every check passes. SspRewardVideoManager treats a non-null result as a
 * failure: it logs elements 0 and 1 and passes them to the listener. The checks run in a fixed
 * order, so only one error is reported even when several inputs are bad. The codes used are 103
 * for an empty app id, 104 for an empty position id, 105 for a null request and 106 for a null
 * view group.
 */
package com.bririra.mob.ads.log;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bririra.mob.ads.interfaces.IBaseAdRequest;

public class AdRequestValidator {

    public static String[] validateAppIdWithContext(Context context, boolean allowApplicationContext, String appID) {
        String[] resultArr = null;
        // TextUtils.isEmpty counts both null and "" as empty, so either gives code 103.
        if (TextUtils.isEmpty(appID)) {
            resultArr = new String[]{"103", "AppId is empty"};
        }
        return resultArr;
    }

    public static String[] validateAppIdWithView(Context context, boolean allowApplicationContext, ViewGroup viewGroup, String appID) {
        String[] resultArr = null;
        if (TextUtils.isEmpty(appID)) {
            resultArr = new String[]{"103", "AppId is empty"};
        }
        return resultArr;
    }

    /**
     * Order decides which error wins. With an empty app id and a null viewGroup only 103 is
     * returned, because the later branches are never reached.
     */
    public static String[] validateAdParams(Context context, boolean allowApplicationContext, ViewGroup viewGroup, String appID, String posID) {
        String[] resultArr = null;
        if (TextUtils.isEmpty(appID)) {
            resultArr = new String[]{"103", "AppId is empty"};
        } else if (TextUtils.isEmpty(posID)) {
            resultArr = new String[]{"104", "PositionId is empty"};
        } else if (viewGroup == null) {
            resultArr = new String[]{"106", "ViewGroup is null"};
        }
        return resultArr;
    }

    public static String[] validateRequest(IBaseAdRequest request) {
        String[] resultArr = null;
        // The null check runs before getPositionId, so a null request returns 105 instead of
        // throwing.
        if (request == null) {
            resultArr = new String[]{"105", "AdRequest is null"};
        } else if (TextUtils.isEmpty(request.getPositionId())) {
            resultArr = new String[]{"104", "PositionId is empty"};
        }
        return resultArr;
    }

    public static String[] validateAppId(String appID) {
        String[] resultArr = null;
        if (TextUtils.isEmpty(appID)) {
            resultArr = new String[]{"103", "AppId is empty"};
        }
        return resultArr;
    }

}
