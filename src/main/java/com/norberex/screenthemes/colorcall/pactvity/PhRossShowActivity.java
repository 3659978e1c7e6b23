/*
 * Displays one full-size picture chosen on the grid screen, with the same screen-width native
 * express ad as PhRoseActivity. onCreate sizes the ad and starts loading it, then reads the
 * drawable resource id from the "roseurl" int extra and has Glide load it into the image view. The
 * ad is attached to its placeholder later, from the listener's onAdLoaded callback. The close
 * control finishes the activity.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.norberex.screenthemes.colorcall.R;

public class PhRossShowActivity extends AppCompatActivity {

    private ImageView pictureView;

    // 声明原生广告视图
    NativeExpressAdView nativeAd;
    /**
     * Checked for null in onAdLoaded; when it is null a loaded ad is simply not shown.
     */
    RelativeLayout adPlaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ph_ross_show);

        adPlaceholder = findViewById(R.id.phrosepic_adplaceholder);
        nativeAd = new NativeExpressAdView(this);

        // 设置Banner尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Width in dp, rounded to nearest and clamped to 280..1200; a 720 px screen at density 2.0
        // gives 360 dp.
        int screenWidth = (int) ((metrics.widthPixels / getResources().getDisplayMetrics().density) + 0.5F);
        if (screenWidth < 280)
            screenWidth = 280;
        if (screenWidth > 1200)
            screenWidth = 1200;

        // Two thirds of the width minus 20, floored at 250: 360 dp wide gives 220, which is raised
        // to 250.
        int bannerHeight = screenWidth * 2 / 3 - 20;
        if (bannerHeight < 250)
            bannerHeight = 250;
        if (bannerHeight > 1200)
            bannerHeight = 1200;

        // 设置原生广告属性并加载广告
        nativeAd.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID");
        nativeAd.setAdSize(new AdSize(screenWidth, bannerHeight));
        nativeAd.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adPlaceholder != null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    FrameLayout adView = (FrameLayout) inflater.inflate(R.layout.adxnativ_layout, adPlaceholder, false);
                    adPlaceholder.setVisibility(View.VISIBLE);
                    adView.removeAllViews();
                    // The ad view can sit in only one parent, so it is detached from any earlier
                    // wrapper before being added to the new one; removeAllViews empties that whole
                    // parent.
                    ViewParent parent = nativeAd.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                    adView.addView(nativeAd);
                    // Emptying the placeholder first means repeated loads replace the wrapper
                    // instead of stacking copies.
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            }
        });
        nativeAd.loadAd(new AdRequest.Builder().build());

        // Yields 0 when the intent carries no "roseurl" extra; the key must match the one
        // PhRoseActivity writes.
        int drawableRes = getIntent().getIntExtra("roseurl", 0);
        pictureView = findViewById(R.id.phrosepic_view);
        // DiskCacheStrategy.ALL lets Glide cache both the source and the transformed image on
        // disk.
        Glide.with(this).load(drawableRes).diskCacheStrategy(DiskCacheStrategy.ALL).into(pictureView);

        findViewById(R.id.phrosepic_fin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
    }
}
