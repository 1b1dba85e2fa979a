/*
 * Adapts one Baidu native ad object to the INativeAdItem interface. The constructor wraps the raw
 * item in a NativeAdWrapper whose click hook forwards to the current interaction listener and to
 * the dispatcher report, and most getters read from that wrapper. getImageMode picks a layout code
 * from the image aspect ratio and the image list, and getImgUrl builds its list from that code.
 * Video runs through an XNativeView created by bindVideoView, and the rendered flag decides
 * whether a later play or idle scroll renders again or resumes. Clicks seen by the helper set up
 * in registerViewForInteraction are ignored until its onShow has set exposed.
 */
package com.bririra.mob.ads.aggregation.inner.baidu.nativ;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.baidu.a.a.e;
import com.baidu.a.a.h;
import com.baidu.mobads.component.XNativeView;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.IImage;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.DownloadListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADView;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.nativ.NativeAdHelper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAdItem implements INativeAdItem {

    /**
     * 上下文引用
     */
    private final Context context;

    /**
     * e类型代理，具体实现均由该类完成，兼容百度原生广告管理类
     */
    private e delegate;

    /**
     * 渲染标志
     */
    private boolean rendered = false;

    /**
     * 曝光标志
     */
    private boolean exposed = false;

    /**
     * 百度原始广告数据
     */
    private e adItem;

    /**
     * 百度视频容器
     */
    private XNativeView nativeView;

    /**
     * 原生广告点击帮助类
     */
    private NativeAdHelper adHelper = new NativeAdHelper();


    /**
     * 交互监听回调接口
     */
    AdInteractionListener interactionListener;

    /**
     * 事件上报接口
     */
    private IDispatcherReport dispatcherReport;

    BaiduNativeAdItem(e adItem, Context context, IDispatcherReport dispatcherReport) {
        this.adItem = adItem;
        // adItem must be an h, since the cast throws ClassCastException otherwise. The anonymous
        // listener reads interactionListener when a click arrives, so a listener set later by
        // registerViewForInteraction still gets clicks that come through the wrapper; the wrapper
        // itself passes a null item, and this object is sent in its place.
        this.delegate = new NativeAdWrapper((h) adItem, new NoOpAdListener() {
            @Override
            public void onAdClicked(View view, INativeAdItem nativeAdItem) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(view, BaiduNativeAdItem.this);
                }
                if (dispatcherReport != null) {
                    dispatcherReport.onClick();
                }
            }
        });
        this.context = context;
        this.dispatcherReport = dispatcherReport;
    }

    @Override
    public String getTitle() {
        return delegate.a();
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getDesc() {
        return delegate.b();
    }

    @Override
    public String getPopularity() {
        return "";
    }

    @Override
    public String getAppName() {
        return "";
    }

    /**
     * Returns a layout code from the ratio of d() to e(); a zero height gives ratio 0, which falls
     * outside the band. Example: 300 by 200 gives 1.5, inside the band. There a non-empty c()
     * returns 2; otherwise a j() list of 3 or more returns 4, of 1 or 2 returns 2, and an empty
     * one returns 1. Outside the band a non-empty c() or a non-empty list returns 3. Anything
     * else, including a null list, ends at 1.
     */
    @Override
    public int getImageMode() {
        double aspectRatio;
        int width = delegate.d();
        int height = delegate.e();

        if (height != 0) {
            // 1.0f forces floating-point division; integer division would turn 300/200 into 1 and
            // push it out of the band.
            aspectRatio = width / (1.0f * height);
        } else {
            aspectRatio = 0.0f;
        }

        final double minAspectRatio = 1.35;
        final double maxAspectRatio = 1.65;

        if (aspectRatio >= minAspectRatio && aspectRatio <= maxAspectRatio) {
            //宽高比在1.35 ~ 1.65 之间
            if (!TextUtils.isEmpty(delegate.c())) {
                return 2;
            }
            if (delegate.j() != null) {
                int imgSize = delegate.j().size();
                if (imgSize == 0) {
                    return 1;
                } else if (imgSize >= 3) {
                    return 4;
                } else {
                    return 2;
                }
            }
        } else {
            //宽高比在1.35 ~ 1.65 之外
            if (!TextUtils.isEmpty(delegate.c())) {
                return 3;
            }
            if (delegate.j() != null && delegate.j().size() > 0) {
                return 3;
            }
        }
        return 1;
    }

    /**
     * 百度接入不提供原始数据，返回空字符串
     *
     * @return
     */
    @Override
    public String getRawData() {
        return "";
    }

    /**
     * 根据getImageMode返回的广告类型返回图片列表
     * 优先使用多图地址，没有时使用单张图片地址
     *
     * @return 一组图片
     */
    @Override
    public List<IImage> getImgUrl() {
        List<IImage> list = new ArrayList<>();
        // Mode 1 yields an empty list. Otherwise every j() entry becomes an image sized by d() and
        // e(), and only when that list is null or empty does a non-empty c() become the single
        // image.
        if (getImageMode() != 1) {
            List<String> urlList = delegate.j();
            if (urlList != null && !urlList.isEmpty()) {
                for (String url : urlList) {
                    list.add(new NativeImage(url, delegate.d(), delegate.e()));
                }
            } else {
                if (!TextUtils.isEmpty(delegate.c())) {
                    list.add(new NativeImage(delegate.c(), delegate.d(), delegate.e()));
                }
            }
        }
        return list;
    }

    /**
     * 不提供缩略图，直接返回null
     *
     * @return
     */
    @Override
    public IImage getThumbNail() {
        return null;
    }

    /**
     * 返回icon
     *
     * @return
     */
    @Override
    public String getLogoUrl() {
        return delegate.f();
    }

    /**
     * 百度暂时没有这个字段
     *
     * @return
     */
    @Override
    public int getAPPStatus() {
        return 0;
    }

    /**
     * 是否有效
     *
     * @return
     */
    @Override
    public boolean isValid() {
        // Goes to the wrapper, which passes the context on to the raw ad's a(Context).
        return delegate.a(context);
    }

    /**
     * 下载类广告返回1，否则返回0
     *
     * @return 返回广告类型
     */
    @Override
    public int getAdType() {
        if (delegate.g()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 返回广告形式，视频返回2，其余返回1
     *
     * @return
     */
    @Override
    public int getAdShowType() {
        if (delegate.m() == e.a.VIDEO) {
            return 2;
        }
        return 1;
    }

    /**
     * 视频时长
     *
     * @return
     */
    @Override
    public long getVideoDuration() {
        return delegate.l();
    }

    /**
     * 视频是否自动播放
     *
     * @return
     */
    @Override
    public boolean isVideoAutoPlay() {
        return delegate.h();
    }

    /**
     * 视频广告的视频url
     *
     * @return
     */
    @Override
    public String getVideoUrl() {
        return delegate.k();
    }

    /**
     * 该函数为视频初始化的函数，通过返回的view容器，进行视频播放
     */
    @Override
    public View bindVideoView(ViewGroup container) {
        /*********************************自定义渲染开始*************************************/

        if (container != null) {
            // With a container, the new view is added to fill it; without one, the caller gets an
            // unattached view to place itself. Both branches bind the wrapper, not the raw item.
            nativeView = new com.baidu.mobads.component.XNativeView(context);
            container.addView(nativeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nativeView.setNativeItem(delegate);
            nativeView.handleCover();
        }
        if (container == null) {
            nativeView = new com.baidu.mobads.component.XNativeView(context);
            nativeView.setNativeItem(delegate);
            nativeView.handleCover();
        }
        // Clicks on the player itself go straight to interactionListener, which is null until
        // registration, and unlike the wrapper path they do not call dispatcherReport.
        nativeView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
            @Override
            public void onNativeViewClick(XNativeView xNativeView) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(xNativeView, BaiduNativeAdItem.this);
                }
            }
        });
        // Clearing rendered means the next videoPlay or idle scroll calls render() on this new
        // view instead of resume().
        rendered = false;
        return nativeView;
        /**********************************自定义渲染结束************************************/
    }

    /**
     * 视频的状态控制
     */
    @Override
    public void videoPause() {
        if (nativeView != null) {
            try {
                // A failure to pause is printed and swallowed, so the caller never sees it.
                nativeView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 视频的状态控制
     */
    @Override
    public void videoContinue() {
        if (nativeView != null) {
            nativeView.resume();
        }
    }

    /**
     * 视频的状态控制
     */
    @Override
    public void videoStop() {
        if (nativeView != null) {
            // Stopping restores the cover and clears rendered, so a later videoPlay renders again.
            nativeView.stop();
            nativeView.handleCover();
            rendered = false;
        }
    }

    /**
     * 视频的状态控制
     */
    @Override
    public void videoPlay() {
        // Only the first call after a bind or stop renders; repeated calls do nothing. nativeView
        // must already exist from bindVideoView, since it is not checked for null here.
        if (!rendered) {
            rendered = true;
            nativeView.setNativeItem(delegate);
            nativeView.handleCover();
            nativeView.render();
        }
    }

    /**
     * 广告icon标签
     *
     * @return
     */
    @Override
    public String getLabel() {
        return "广告";
    }

    @Override
    public String getPackageName() {
        return delegate.i();
    }

    /**
     * 百度接入不提供过滤词，直接返回null
     *
     * @return
     */
    @Override
    public List<String> getFilterWords() {
        return null;
    }

    @Override
    public void onViewScroll() {
        // Runs during scrolling and pauses only when less than half of the player area is on
        // screen; at 50% or more it keeps playing.
        if (null != nativeView) {
            try {
                // view的可见面积低于50%时暂停
                if (isAreaVisible(nativeView, 50)) {
                    return;
                }
                nativeView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewScrollStateChanged(int scrollState) {
        // Only the idle state acts: when at least half the player shows, a rendered player
        // resumes, and an unrendered one renders and sets rendered. Touch scroll and fling change
        // nothing here; pausing while moving is left to onViewScroll.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (nativeView != null) {
                    try {
                        // view的可见面积达到50%才播放
                        if (isAreaVisible(nativeView, 50)) {
                            if (rendered) {
                                nativeView.resume();
                            } else {
                                nativeView.render();
                                rendered = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            default:
                break;
        }
    }

    /**
     * The onVideo callbacks pass playback events on to the wrapper together with the stored
     * context.
     */
    @Override
    public void onVideoStart(int position) {
        delegate.b(context);
    }

    @Override
    public void onVideoFullScreen(int position) {
        delegate.b(context,position);
    }

    @Override
    public void onVideoClose(int position) {
        delegate.a(context,position);
    }

    @Override
    public void onVideoComplete() {
        delegate.c(context);
    }

    @Override
    public void onVideoError(int errorCode,int position) {
        delegate.a(context,errorCode,position);
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        //百度接入不需要下载监听
    }


    /**
     * 激活广告数据，将平台返回的以及自定的布局设置到激活函数内
     */
    @Override
    public void registerViewForInteraction(ViewGroup rootView, List<View> clickViewList, List<View> creativeViewList, AdInteractionListener listener) {
        // Throws before any state changes if rootView is null or clickViewList is null or empty;
        // creativeViewList may be null.
        checkViewsNotEmpty(rootView, clickViewList);
        interactionListener = listener;
        // The helper's onShow sets exposed and reports the impression through delegate.a(View).
        // Its onClick is dropped until exposed is true, then reports the click and notifies the
        // listener given here and dispatcherReport.
        adHelper.setOnAdInteractionListener(new NativeAdHelper.OnAdInteractionListener() {
            @Override
            public void onClick(View view, float downX, float downY, float upX, float upY) {
                if (!exposed) {
                    LogUtil.debug("please wait for exposure first.");
                    return;
                }
                // Calling b on the raw adItem skips the wrapper's b, so its click forwarding does
                // not also fire and listener and dispatcherReport are notified once.
                adItem.b(view);
                if (listener != null) {
                    listener.onAdClicked(view, BaiduNativeAdItem.this);
                }
                if (dispatcherReport != null) {
                    dispatcherReport.onClick();
                }
            }

            @Override
            public void onShow(View view) {
                exposed = true;
                delegate.a(view);
                if (dispatcherReport != null) {
                    dispatcherReport.onShow();
                }
                if (listener != null) {
                    listener.onAdShow(BaiduNativeAdItem.this);
                }
            }
        });
        adHelper.setRootView(rootView);
        // A copy is made so adding the creative views leaves the caller's clickViewList unchanged;
        // both lists go to the helper as click views.
        List<View> list = new ArrayList<>(clickViewList);
        if (creativeViewList != null) {
            list.addAll(creativeViewList);
        }
        adHelper.setClickViews(list);
    }

    /**
     * 百度广告不支持，返回null
     *
     * @return
     */
    @Override
    public INativeExpressADView getNatExpressAdView() {
        return null;
    }

    /**
     * 销毁广告，停止视频并移除容器
     */
    @Override
    public void destroy() {
        if (nativeView != null) {
            // Stops playback, removes every child of the player's parent, not only the player, and
            // drops the reference so later null-checked video calls do nothing. A null parent
            // makes the cast call throw NullPointerException, which is caught and printed.
            nativeView.stop();
            try {
                ((ViewGroup) nativeView.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            nativeView = null;
        }
    }

    /**
     * 参数校验
     *
     * @param rootView
     * @param clickableViews
     */
    private void checkViewsNotEmpty(ViewGroup rootView, List<View> clickableViews) {
        if (rootView == null || clickableViews == null || clickableViews.isEmpty()) {
            throw new RuntimeException("registerViewForInteraction: 渲染广告最外层的ViewGroup 和可点击的View的列表 不能为空");
        }
    }

    /**
     * True when the on-screen part covers at least percentage percent of the laid-out size;
     * visible times 100 is compared with total times percentage in long, avoiding division and int
     * overflow. Example: a 400 by 300 view with 400 by 160 visible gives 6400000 against 6000000
     * at 50, so true. Hidden, detached, fully offscreen or zero-sized views return false.
     */
    private static boolean isAreaVisible(View view, int percentage) {
        if (null == view) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getParent() == null) {
            return false;
        }

        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visibleAreaSize = (long) rect.height() * rect.width();
        long totalAreaSize = (long) view.getHeight() * view.getWidth();
        if (totalAreaSize <= 0) {
            return false;
        }
        if (visibleAreaSize * 100 >= totalAreaSize * percentage) {
            return true;
        }
        return false;
    }

    /**
     * Listener with empty callbacks, so the constructor's anonymous subclass only has to override
     * onAdClicked.
     */
    class NoOpAdListener implements AdInteractionListener {

        @Override
        public void onAdClicked(View view, INativeAdItem nativeAdItem) {
        }

        @Override
        public void onAdShow(INativeAdItem nativeAdItem) {
        }
    }
}
