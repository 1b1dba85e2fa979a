/*
 * Wraps a raw h ad object by extending h and forwarding each overridden method to the stored
 * target, so it can be used where an e or h is expected. Two methods add work: a(View, int) calls
 * BDAdsManager's replaceViewContext on the view after forwarding, and b(View) calls it before
 * forwarding and then notifies the listener with a null item.
 */
package com.bririra.mob.ads.aggregation.inner.baidu.nativ;

import android.content.Context;
import android.view.View;

import com.adsdk.manager.BDAdsManager;
import com.baidu.a.a.e;
import com.baidu.a.a.h;
import com.baidu.mobads.component.AdLogInfo;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;

import java.util.List;

/**
 * 百度代理类
 * 主要代理onAdClicked
 */
public class NativeAdWrapper extends h {

    /**
     * 被代理的原始广告数据
     */
    private h target;
    private AdInteractionListener listener;

    public NativeAdWrapper(h target, final AdInteractionListener listener) {
        // The superclass is built from a new BaiduAdInstanceInfo and nulls; any method not
        // overridden here runs on that base state, not on target.
        super(new BaiduAdInstanceInfo(), null, null, null);
        this.target = target;
        this.listener = listener;
    }

    @Override
    public String a() {
        return target.a();
    }

    @Override
    public String b() {
        return target.b();
    }

    @Override
    public String c() {
        return target.c();
    }

    @Override
    public int d() {
        return target.d();
    }

    @Override
    public int e() {
        return target.e();
    }

    @Override
    public String f() {
        return target.f();
    }

    @Override
    public boolean g() {
        return target.g();
    }

    @Override
    public boolean h() {
        return target.h();
    }

    @Override
    public String i() {
        return target.i();
    }

    @Override
    public List<String> j() {
        return target.j();
    }

    @Override
    public String k() {
        return target.k();
    }

    @Override
    public int l() {
        return target.l();
    }

    @Override
    public e.a m() {
        return target.m();
    }

    @Override
    public AdLogInfo n() {
        return target.n();
    }

    @Override
    public boolean a(Context context) {
        return target.a(context);
    }

    @Override
    public void a(View adsChannelView) {
        target.a(adsChannelView);
    }

    @Override
    public void a(View adsChannelView, int containerType) {
        target.a(adsChannelView, containerType);
        // Runs after the target has handled the view, so the context swap applies to the view the
        // target was given.
        BDAdsManager.getInstance().replaceViewContext(adsChannelView);
    }

    @Override
    public void a(boolean removeCover) {
        target.a(removeCover);
    }

    @Override
    public void b(View adsChannelView) {
        // The context is replaced before the target handles the click, and the listener is told
        // only after the target has returned.
        BDAdsManager.getInstance().replaceViewContext(adsChannelView);
        target.b(adsChannelView);
        // listener is called without a null check, so the constructor must receive a non-null one.
        listener.onAdClicked(adsChannelView, null);
    }

    @Override
    public void c(Context context) {
        target.c(context);
    }

    @Override
    public void o() {
        target.o();
    }

    @Override
    public void a(Context ctx, int position) {
        target.a(ctx, position);
    }

    @Override
    public void b(Context ctx) {
        target.b(ctx);
    }

    @Override
    public void b(Context ctx, int position) {
        target.b(ctx, position);
    }

    @Override
    public void a(Context ctx, int position, int errCode) {
        target.a(ctx, position, errCode);
    }
}
