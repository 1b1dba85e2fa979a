// Stand-in for the Baidu SDK's native ad item class (obfuscated name h): only the members the project calls.
// Getters read the item's BaiduAdInstanceInfo; events are recorded with the SDK (BDAdsManager.events).
package com.baidu.a.a;

import android.content.Context;
import android.view.View;

import com.adsdk.manager.BDAdsManager;
import com.baidu.mobads.component.AdLogInfo;

import java.util.List;

public class h implements e {
    private final BaiduAdInstanceInfo info;

    public h(BaiduAdInstanceInfo info, Object p2, Object p3, Object p4) {
        this.info = info;
    }

    /** The ad data of one item. */
    public static class BaiduAdInstanceInfo {
        public String title;
        public String desc;
        public String imageUrl;
        public int width;
        public int height;
        public String iconUrl;
        public boolean downloadApp;
        public boolean autoPlay;
        public String appPackage;
        public List<String> multiPicUrls;
        public String videoUrl;
        public int duration;
        public e.a materialType = e.a.NORMAL;
        public long expireAt;
    }

    /**
     * In this stub, impressions, clicks and video events only go into BDAdsManager.events, whereas
     * the real SDK reports them to its servers.
     */
    private void record(String event) {
        BDAdsManager.getInstance().events.add(event + ":" + info.title);
    }

    public String a() {
        return info.title;
    }

    public String b() {
        return info.desc;
    }

    public String c() {
        return info.imageUrl;
    }

    public int d() {
        return info.width;
    }

    public int e() {
        return info.height;
    }

    public String f() {
        return info.iconUrl;
    }

    public boolean g() {
        return info.downloadApp;
    }

    public boolean h() {
        return info.autoPlay;
    }

    public String i() {
        return info.appPackage;
    }

    public List<String> j() {
        return info.multiPicUrls;
    }

    public String k() {
        return info.videoUrl;
    }

    public int l() {
        return info.duration;
    }

    public e.a m() {
        return info.materialType;
    }

    public AdLogInfo n() {
        return new AdLogInfo();
    }

    public boolean a(Context context) {
        return System.currentTimeMillis() < info.expireAt;
    }

    public void a(View view) {
        record("impression");
    }

    public void a(View view, int containerType) {
        record("impression");
    }

    public void a(boolean removeCover) {
    }

    public void b(View view) {
        record("click");
    }

    public void o() {
    }

    public void b(Context context) {
        record("video_start");
    }

    public void b(Context context, int position) {
        record("video_fullscreen");
    }

    public void a(Context context, int position) {
        record("video_close");
    }

    public void c(Context context) {
        record("video_complete");
    }

    public void a(Context context, int position, int errorCode) {
        record("video_error");
    }
}
