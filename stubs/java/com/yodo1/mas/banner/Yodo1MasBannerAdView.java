// Stand-in for the Yodo1 MAS ad SDK's banner: a plain grey placeholder box reading "Ad".
package com.yodo1.mas.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class Yodo1MasBannerAdView extends TextView {
    private Yodo1MasBannerAdListener listener;

    public Yodo1MasBannerAdView(Context context) {
        this(context, null);
    }

    public Yodo1MasBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        float dp = getResources().getDisplayMetrics().density;
        setMinWidth((int) (320 * dp));
        setMinHeight((int) (50 * dp));
    }

    public void setAdListener(Yodo1MasBannerAdListener listener) {
        this.listener = listener;
    }

    /** The placeholder is there at once; the listener hears of it on the main thread, as from a network load. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onBannerAdLoaded(this);
            }
        });
    }
}
