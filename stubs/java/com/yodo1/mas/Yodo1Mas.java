// Stand-in for the Yodo1 MAS ad SDK: init always succeeds and no interstitial ever loads.
package com.yodo1.mas;

import android.app.Activity;
import android.content.Context;

import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.helper.model.Yodo1MasAdBuildConfig;

public class Yodo1Mas {
    private static final Yodo1Mas instance = new Yodo1Mas();

    public interface InitListener {
        void onMasInitSuccessful();

        void onMasInitFailed(Yodo1MasError error);
    }

    public static Yodo1Mas getInstance() {
        return instance;
    }

    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
    }

    public void init(Context context, String appKey, InitListener listener) {
        // Called at once, before init returns; the SDK reports back asynchronously.
        listener.onMasInitSuccessful();
    }

    public boolean isInterstitialAdLoaded() {
        return false;
    }

    public void showInterstitialAd(Activity activity) {
    }
}
