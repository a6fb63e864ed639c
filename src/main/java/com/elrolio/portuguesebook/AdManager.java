package com.elrolio.portuguesebook;

import android.app.Activity;
import android.content.Context;

import com.yodo1.mas.banner.Yodo1MasBannerAdView;

/**
 * Banners of the ad service. The main banner belongs to the home screen; the details banner is one
 * view shared by every BookDetails screen, which moves it into its own container.
 */
public class AdManager {

    private static Yodo1MasBannerAdView detailsBanner;
    private Yodo1MasBannerAdView mainBanner;
    private Context mContext;
    private Activity mActivity;

    public AdManager(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    public void createMainBannerAd() {
        mainBanner = new Yodo1MasBannerAdView(mActivity);
        mainBanner.loadAd();
    }

    // built on the application context, as it outlives the screen that creates it
    public void createDetailsBannerAd() {
        detailsBanner = new Yodo1MasBannerAdView(mContext.getApplicationContext());
        detailsBanner.loadAd();
    }

    public Yodo1MasBannerAdView getMainBanner() {
        return mainBanner;
    }

    // null until createDetailsBannerAd has run
    public Yodo1MasBannerAdView getBanner() {
        return detailsBanner;
    }
}
