/*
 * Home screen that sends each of four tappable views to another activity and shows an AdMob
 * interstitial on the way when one is ready. onCreate requests a Facebook native banner only when
 * Analytics.canLoadAds allows it; otherwise it logs a separate event. The load result arrives in a
 * listener that calls inflateAd to fill the home_fabanner container. The interstitial is loaded at
 * start and reloaded each time it closes, so the shared isLoaded() check in onClick decides on
 * each tap whether an ad appears. onDestroy releases the banner if one was created.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norberex.screenthemes.colorcall.R;
import com.norberex.screenthemes.colorcall.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class PhHomeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView gifImageView;
    /**
     * Reused for each navigation in onClick and holds the last intent started.
     */
    private Intent intent;
    /**
     * Shared by all four buttons; loaded in onCreate and again after each close.
     */
    public InterstitialAd interstitialAd;
    /**
     * Stays null when canLoadAds returns false, which onDestroy checks before releasing it.
     */
    NativeBannerAd nativeBannerAd;
    NativeAdLayout nativeAdLayout;

    LinearLayout bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // When ads are not allowed, only an event is logged and no banner is requested; the
        // interstitial below is set up in both cases.
        if(!Analytics.canLoadAds(this))
        {
            Analytics.logEvent(this,Analytics.CATEGORY_FACEBOOK,"face","book");
        }else
        {
            Analytics.logEvent(this,Analytics.CATEGORY_AD,"lovemain","load");
            try {
                nativeBannerAd = new NativeBannerAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Logged before the check below, so every onAdLoaded call counts as a
                        // success.
                        Analytics.logEvent(PhHomeActivity.this,Analytics.CATEGORY_AD,"lovemain","success");

                        // Only the ad this activity still holds is rendered; a null field or a
                        // callback for any other Ad instance is ignored.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }

                        inflateAd(nativeBannerAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        Analytics.logEvent(PhHomeActivity.this,Analytics.CATEGORY_AD,"lovemain","left");

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                        Analytics.logEvent(PhHomeActivity.this,Analytics.CATEGORY_AD,"lovemain","show");
                    }
                };
                 // The request returns at once, and inflateAd runs later from onAdLoaded, after
                 // the click listeners below are set.
                 nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            }catch (Exception e){
            }
        }



        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Preloads the next ad as soon as one closes, so a later tap can show it.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        // Initial load; taps made before it finishes navigate without an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        gifImageView = findViewById(R.id.ph_main_gif);
        gifImageView.setOnClickListener(this);
        findViewById(R.id.ph_main_call).setOnClickListener(this);
        findViewById(R.id.ph_main_rose).setOnClickListener(this);
        findViewById(R.id.ph_main_download).setOnClickListener(this);
        // Glide loads home_light into the same view that also acts as a button to
        // ThemesCallActivity.
        Glide.with(this).load(R.drawable.home_light).into(gifImageView);
    }

    @Override
    public void onClick(View view) {
        // ph_main_gif and ph_main_call both open ThemesCallActivity. Each case starts the activity
        // first and shows the interstitial only if isLoaded(), so navigation never waits on an ad.
        switch (view.getId()){
            case R.id.ph_main_download:
                intent = new Intent(this, ThemesDownActivity.class);
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                break;
            case R.id.ph_main_call:
                intent = new Intent(this, ThemesCallActivity.class);
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                break;
            case R.id.ph_main_rose:
                intent = new Intent(this, PhRoseActivity.class);
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                break;
            case R.id.ph_main_gif:
                intent = new Intent(this, ThemesCallActivity.class);
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Only a banner that was actually created needs unregistering and destroying.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Uses the same rendering steps as PhDownPayActivity, aimed at home_fabanner. It returns
     * unless the ad is loaded and valid, clears the old binding and inflates theme_native_ban.
     * Then it adds the AdOptionsView, copies the text fields and registers the icon, the title
     * and, if present, the call-to-action as clickable.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded() || nativeBannerAd.isAdInvalidated()) {
            return;
        }

        // Clears an earlier binding before the views are registered again.
        nativeBannerAd.unregisterView();

        // Add the UI Wrapper to your view hierarchy
        nativeAdLayout = findViewById(R.id.home_fabanner);

        LayoutInflater inflater = LayoutInflater.from(PhHomeActivity.this);
        // Inflated unattached and added explicitly on the next line, so the row joins the
        // container only once.
        bannerView = (LinearLayout) inflater.inflate(R.layout.theme_native_ban, nativeAdLayout, false);
        nativeAdLayout.addView(bannerView);



        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = bannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(PhHomeActivity.this, nativeBannerAd, nativeAdLayout);
        // Emptying the container first leaves exactly one AdOptionsView at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = bannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = bannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the row layout stable when there is no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the icon, title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdTitle);
        // A hidden button is left out of the clickable list.
        if (nativeBannerAd.hasCallToAction()) {
            clickableViews.add(nativeAdCallToAction);
        }
        nativeBannerAd.registerViewForInteraction(
                bannerView, nativeAdIcon, clickableViews);
    }
}
