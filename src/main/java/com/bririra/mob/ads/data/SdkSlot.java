/*
 * Carries one ad slot's settings: its type, app id, slot id, media and package names, and two
 * string lists. Callers read them through the ISDKSlot getters. The no-argument constructor with
 * setters lets the fields be filled one by one, and ListType marks String as the element type of
 * each list field.
 */
package com.bririra.mob.ads.data;

import android.text.TextUtils;

import com.bririra.mob.ads.interfaces.ISDKSlot;
import com.bririra.mob.ads.json.anotation.ListType;

import java.util.List;

public class SdkSlot implements ISDKSlot {
    private String slotType;
    private String appId;
    private String slotId;

    @ListType(tType = String.class)
    List<String> clickList;

    private String mediaName;
    private String packageName;

    @ListType(tType = String.class)
    List<String> showList;

    public SdkSlot(){

    }

    public SdkSlot(String slotType, String appId, String slotId) {
        this.slotType = slotType;
        this.appId = appId;
        this.slotId = slotId;
    }

    public static SdkSlot getDefault(String slotType, String appId, String slotId) {
        return new SdkSlot(slotType, appId, slotId);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public List<String> getClickList() {
        return clickList;
    }

    @Override
    public String getMediaName() {
        // When the stored name contains a comma, only the text before the first comma is returned,
        // so "a,b" yields "a". Null and empty values are returned unchanged.
        if (!TextUtils.isEmpty(mediaName) && mediaName.contains(",")) {
            return mediaName.split(",")[0];
        }
        return mediaName;
    }

    @Override
    public String getPackageName() {
        // Applies the same first-comma rule as getMediaName, so "p1,p2" yields "p1".
        if (!TextUtils.isEmpty(packageName) && packageName.contains(",")) {
            return packageName.split(",")[0];
        }
        return packageName;
    }

    public List<String> getShowList() {
        return showList;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getSlotType() {
        return slotType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClickList(List<String> clickList) {
        this.clickList = clickList;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShowList(List<String> showList) {
        this.showList = showList;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }
}
