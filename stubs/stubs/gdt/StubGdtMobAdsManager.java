// Stand-in for the host app's outer GDT protocol implementation: maps each IGdt* interface onto the GDT SDK
// stand-in (com.adsdk.gdt.GdtSdk), the way a host would onto its own GDT SDK. The express view is a TextView
// showing the item, exposed when rendered.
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
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IAdSize;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtExpressADView;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressEventListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashADListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashAd;

import java.util.ArrayList;
import java.util.List;

public class StubGdtMobAdsManager implements IGdtMobAdsManager {

    @Override
    public IGdtSplashAd getSplashAd() {
        return new IGdtSplashAd() {
            @Override
            public void fetchAndShowIn(Context context, ViewGroup container, String appId, String posId, final IGdtSplashADListener l) {
                GdtSdk.showSplash((Activity) context, container, appId, posId, new GdtSdk.SplashListener() {
                    @Override
                    public void onPresent() {
                        l.onADPresent();
                    }

                    @Override
                    public void onClicked() {
                        l.onADClicked();
                    }

                    @Override
                    public void onDismissed() {
                        l.onADDismissed();
                    }

                    @Override
                    public void onNoAd(int code, String msg) {
                        l.onNoAD(code, msg);
                    }
                });
            }
        };
    }

    @Override
    public IGdtNatAd getNatAd() {
        return new IGdtNatAd() {
            @Override
            public void loadAD(Context context, String appId, String posId, int count, final IGdtNatAdListener l) {
                GdtSdk.loadNative(context, appId, posId, count, new GdtSdk.NativeListener() {
                    @Override
                    public void onLoaded(List<GdtSdk.Item> items) {
                        List<IGdtNativeAdItem> list = new ArrayList<>();
                        for (GdtSdk.Item item : items) {
                            list.add(new Item(item));
                        }
                        l.onADLoaded(list);
                    }

                    @Override
                    public void onNoAd(int code, String msg) {
                        l.onNoAD(code, msg);
                    }
                });
            }
        };
    }

    @Override
    public IGdtNatExpressAd getNatExpressAd() {
        return new IGdtNatExpressAd() {
            @Override
            public void loadAD(final Context context, String appId, String posId, IAdSize size, int count, final IGdtNatExpressAdListener l) {
                GdtSdk.loadNative(context, appId, posId, count, new GdtSdk.NativeListener() {
                    @Override
                    public void onLoaded(List<GdtSdk.Item> items) {
                        List<IGdtExpressADView> list = new ArrayList<>();
                        for (GdtSdk.Item item : items) {
                            list.add(new ExpressView(context, item));
                        }
                        l.onADLoaded(list);
                    }

                    @Override
                    public void onNoAd(int code, String msg) {
                        l.onNoAD(code, msg);
                    }
                });
            }
        };
    }

    private static class ExpressView implements IGdtExpressADView, IAdBean {
        final GdtSdk.Item item;
        final TextView view;
        IGdtNatExpressEventListener listener;

        ExpressView(Context context, GdtSdk.Item item) {
            this.item = item;
            view = new TextView(context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpressView.this.item.onClicked(v);
                    listener.onADClicked(ExpressView.this);
                }
            });
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public IAdBean getBoundData() {
            return this;
        }

        @Override
        public String getTitle() {
            return item.getTitle();
        }

        @Override
        public String getDesc() {
            return item.getDesc();
        }

        @Override
        public void setEventListener(IGdtNatExpressEventListener l) {
            listener = l;
        }

        @Override
        public void render() {
            view.setText(item.getTitle() + "\n" + item.getDesc());
            item.onExposured(view);
            listener.onADExposure(this);
        }

        @Override
        public void destroy() {
        }
    }

    private static class Item implements IGdtNativeAdItem {
        final GdtSdk.Item item;

        Item(GdtSdk.Item item) {
            this.item = item;
        }

        @Override
        public String getTitle() {
            return item.getTitle();
        }

        @Override
        public String getDesc() {
            return item.getDesc();
        }

        @Override
        public String getIconUrl() {
            return item.getIconUrl();
        }

        @Override
        public String getImgUrl() {
            return item.getImgUrl();
        }

        @Override
        public List<String> getImgList() {
            return item.getImgList();
        }

        @Override
        public int getPictureWidth() {
            return item.getPictureWidth();
        }

        @Override
        public int getPictureHeight() {
            return item.getPictureHeight();
        }

        @Override
        public boolean isAPP() {
            return item.isAPP();
        }

        @Override
        public void onExposured(View view) {
            item.onExposured(view);
        }

        @Override
        public void onClicked(View view) {
            item.onClicked(view);
        }
    }
}
