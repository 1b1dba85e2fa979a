/*
 * Picks the call-to-action label for an ad: interaction type 1 gets the download label and every
 * other type gets the details label.
 */
package com.bririra.mob.ssp.view.helper;

import com.bririra.mob.ssp.presenter.ad.SspAdItem;

/**
 * The text of an ad's action area, by its interaction type.
 */
public class ActionTextHelper {

    public static CharSequence getActionText(SspAdItem item) {
        if (item.getInteractionType() == 1) {//下载类广告
            return "立即下载";
        }
        return "查看详情";
    }
}
