// Stand-in for the host app's outer GDT protocol implementation: maps each IGdt* interface onto the GDT SDK
// stand-in (com.adsdk.gdt.GdtSdk), the way a host would onto its own GDT SDK.
package stubs.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsdk.gdt.GdtSdk;
import com.bririra.mob.ads.aggregation.gdt.interfaces.IGdtMobAdsManager;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNativeAdItem;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IAdBean;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtExpressADView;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressEventListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashADListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash, native and express loads all go to GdtSdk. Both native kinds wrap each item in Ad, which
 * draws its title and description in a TextView. Ad reports an exposure on render and a click on
 * tap, and both call the event listener, so setEventListener must come before either.
 */
public class StubGdtMobAdsManager implements IGdtMobAdsManager {

    public IGdtSplashAd getSplashAd() {
        return new IGdtSplashAd() {
            public void fetchAndShowIn(Context context, ViewGroup container, String appId, String posId, final IGdtSplashADListener l) {
                // The context must be an Activity, since it is cast to one here.
                GdtSdk.showSplash((Activity) context, container, appId, posId, new GdtSdk.SplashListener() {
                    public void onPresent() {
                        l.onADPresent();
                    }

                    public void onClicked() {
                        l.onADClicked();
                    }

                    public void onDismissed() {
                        l.onADDismissed();
                    }

                    public void onNoAd(int code, String msg) {
                        l.onNoAD(code, msg);
                    }
                });
            }
        };
    }

    public IGdtNatAd getNatAd() {
        return new IGdtNatAd() {
            public void loadAD(final Context context, String appId, String posId, int count, final IGdtNatAdListener l) {
                GdtSdk.loadNative(context, appId, posId, count, new GdtSdk.NativeListener() {
                    public void onLoaded(List<GdtSdk.Item> items) {
                        List<IGdtNativeAdItem> list = new ArrayList<>();
                        for (GdtSdk.Item item : items) {
                            list.add(new Ad(context, item));
                        }
                        l.onADLoaded(list);
                    }

                    public void onNoAd(int code, String msg) {
                        l.onNoAD(code, msg);
                    }
                });
            }
        };
    }

    public IGdtNatExpressAd getNatExpressAd() {
        return new IGdtNatExpressAd() {
            public void loadAD(final Context context, String appId, String posId, int count, final IGdtNatExpressAdListener l) {
                GdtSdk.loadNative(context, appId, posId, count, new GdtSdk.NativeListener() {
                    public void onLoaded(List<GdtSdk.Item> items) {
                        List<IGdtExpressADView> list = new ArrayList<>();
                        for (GdtSdk.Item item : items) {
                            list.add(new Ad(context, item));
                        }
                        l.onADLoaded(list);
                    }

                    public void onNoAd(int code, String msg) {
                        l.onNoAD(code, msg);
                    }
                });
            }
        };
    }

    /** One GDT item, served both as a native item and as an express view drawn as a TextView. */
    private static class Ad implements IGdtNativeAdItem, IGdtExpressADView, IAdBean {
        final GdtSdk.Item item;
        final TextView view;
        IGdtNatExpressEventListener listener;

        Ad(Context context, GdtSdk.Item item) {
            this.item = item;
            view = new TextView(context);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClicked(v);
                    listener.onADClicked(Ad.this);
                }
            });
        }

        public View getView() {
            return view;
        }

        public IAdBean getBoundData() {
            return this;
        }

        public void setEventListener(IGdtNatExpressEventListener l) {
            listener = l;
        }

        public void render() {
            view.setText(getTitle() + "\n" + getDesc());
            onExposured(view);
            listener.onADExposure(this);
        }

        public void destroy() {
        }

        public String getTitle() {
            return item.getTitle();
        }

        public String getDesc() {
            return item.getDesc();
        }

        public String getIconUrl() {
            return item.getIconUrl();
        }

        public String getImgUrl() {
            return item.getImgUrl();
        }

        public List<String> getImgList() {
            return item.getImgList();
        }

        public int getPictureWidth() {
            return item.getPictureWidth();
        }

        public int getPictureHeight() {
            return item.getPictureHeight();
        }

        public boolean isAPP() {
            return item.isAPP();
        }

        public void onExposured(View v) {
            item.onExposured(v);
        }

        public void onClicked(View v) {
            item.onClicked(v);
        }
    }
}
