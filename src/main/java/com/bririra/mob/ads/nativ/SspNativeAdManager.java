/*
 * Loads native ads through one SspAdLoader per manager. loadAD asks for count STREAM ads, with the
 * fixed sizes 640 and 320, for the request's position id. It wraps each returned SspAdItem in an
 * SspNativeAdItem numbered by its index and hands the list to the listener. A failure is passed on
 * with its code mapped by ErrorCodeMapper. Express loads always fail, and destroy cancels the
 * loader.
 */
package com.bririra.mob.ads.nativ;

import android.content.Context;

import com.bririra.mob.ads.ErrorCodeMapper;
import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.presenter.ad.SspAdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads from the SSP server. The boolean of the constructor has no meaning here.
 */
public class SspNativeAdManager implements INativeAdManager {
    private final Context context;
    private final INativeAdListener listener;
    private final SspAdLoader loader;

    public SspNativeAdManager(Context context, INativeAdListener listener, boolean flag) {
        this.context = context;
        this.listener = listener;
        this.loader = new SspAdLoader(context);
    }

    @Override
    public void loadAD(INativeAdRequest request, int count) {
        // The 0 and null arguments are passed unchanged. Both callbacks call the listener without
        // a null check, so a manager built with a null listener throws when the load finishes.
        loader.load(AdFormat.STREAM, request.getPositionId(), count, 640, 320, 0, null, new SspAdLoader.Callback() {
            @Override
            public void onLoaded(List<SspAdItem> items) {
                List<INativeAdItem> list = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    list.add(new SspNativeAdItem(context, items.get(i), i));
                }
                listener.onNativeLoad(list);
            }

            @Override
            public void onFailed(String code, String message) {
                listener.onNativeFail(ErrorCodeMapper.mapErrorCode(code), message);
            }
        });
    }

    @Override
    public void loadAD(INativeExpressADRequest request, int count) {
        // Fails at once with code 300, without using the loader or mapping the code.
        listener.onNativeFail("300", "not supported");
    }

    @Override
    public void setBrowserType(int type) {
    }

    @Override
    public void destroy() {
        loader.cancel();
    }
}
