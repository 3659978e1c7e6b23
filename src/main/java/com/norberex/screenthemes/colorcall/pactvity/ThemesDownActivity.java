/*
 * Shows a grid of downloadable call themes under a header of two looping preview videos, with a
 * native banner ad and an AdMob interstitial around them. onCreate does all the wiring: it
 * requests the banner if Analytics allows, creates and preloads the interstitial, inflates the
 * header, and fills ThemeGridAdapter from ThemeRepository. A tap on a header video or a grid item
 * starts PhDownPayActivity with the extras "downvideourl" and "phvideoUrl", then shows the
 * interstitial if it is ready. Closing an interstitial loads the next one. onDestroy releases the
 * banner and stops both videos.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.norberex.screenthemes.colorcall.adapter.ThemeGridAdapter;
import com.norberex.screenthemes.colorcall.tview.PhGrideView;
import com.norberex.screenthemes.colorcall.tview.PhVideoView;
import com.norberex.screenthemes.colorcall.tview.ThemeItem;
import com.norberex.screenthemes.colorcall.util.Analytics;
import com.norberex.screenthemes.colorcall.util.ThemeRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitial is shared by every tap handler, and all of them check isLoaded before showing
 * it. The banner fields are filled only once a load succeeds.
 */
public class ThemesDownActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    private PhGrideView themeGrid;
    private PhVideoView videoView1, videoView2;
    private RelativeLayout videoContainer1, videoContainer2;
    NativeAdLayout adLayout;
    LinearLayout bannerContainer;
    NativeBannerAd nativeBannerAd;
    private ThemeGridAdapter adapter;

    private void setupVideo(PhVideoView videoView, RelativeLayout videoContainer, int videoResId) {
        videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + videoResId));
        // Playback starts only once the player is prepared; looping keeps the preview running
        // without a reload.
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        });
        // Also restarts playback if a completion is still reported, so the preview never stays
        // stopped at its end.
        videoView.setOnCompletionListener(mp -> {
            videoView.start();
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own. Resetting the player and then stopping leaves that preview blank while the rest of
        // the screen keeps working.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            mediaPlayer.reset();
            stopVideo(videoView);
            return true;
        });

        videoContainer.setOnClickListener(v -> {
            Intent intent = new Intent(this, PhDownPayActivity.class);
            // Header taps send an int resource id with phvideoUrl set to "phvideoUrl". Grid taps
            // send the item's videoUrl with "video", so the two paths differ in that second extra.
            intent.putExtra("downvideourl", videoResId);
            intent.putExtra("phvideoUrl", "phvideoUrl");
            startActivity(intent);
            // Shown only when a load has already finished; this tap never starts a load.
            if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();

        });
    }

    /**
     * Catches any exception from stopPlayback, so the error callback and onDestroy can always go
     * on to their remaining steps.
     */
    private static void stopVideo(PhVideoView videoView) {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes_down);

            // The banner is requested only when Analytics allows ads; any exception while building
            // the request is dropped and the page works without a banner.
            if (Analytics.canLoadAds(this)) {
                Analytics.logEvent(this, Analytics.CATEGORY_AD, "downpage", "load");
                try {
                    nativeBannerAd = new NativeBannerAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
                    nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                                @Override
                                public void onMediaDownloaded(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(final Ad ad) {
                                    // Counted as a success before the checks below, so callbacks
                                    // that are then ignored are logged too.
                                    Analytics.logEvent(ThemesDownActivity.this, Analytics.CATEGORY_AD, "downpage", "success");
                                    // Ignores callbacks for any ad object other than the current
                                    // one, and ads that are not loaded or that the SDK has
                                    // invalidated.
                                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                                        return;
                                    }

                                    if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded()) {
                                        return;
                                    }

                                    if (nativeBannerAd.isAdInvalidated()) {
                                        return;
                                    }

                                    // Drops any earlier view registration before the views are
                                    // bound again below.
                                    nativeBannerAd.unregisterView();

                                    adLayout = findViewById(R.id.themesdown_fabanner);

                                    LayoutInflater inflater = LayoutInflater.from(ThemesDownActivity.this);
                                    // Inflated with attachToRoot false, so layout params come from
                                    // adLayout but the container is added explicitly on the next
                                    // line.
                                    bannerContainer = (LinearLayout) inflater.inflate(R.layout.theme_native_ban, adLayout, false);
                                    adLayout.addView(bannerContainer);

                                    // Add the AdOptionsView
                                    RelativeLayout adChoicesContainer = bannerContainer.findViewById(R.id.ad_choices_container);
                                    AdOptionsView adOptionsView = new AdOptionsView(ThemesDownActivity.this, nativeBannerAd, adLayout);
                                    // Cleared first so the container holds only this one options
                                    // view.
                                    adChoicesContainer.removeAllViews();
                                    adChoicesContainer.addView(adOptionsView, 0);

                                    // Create native UI using the ad metadata.
                                    TextView nativeAdTitle = bannerContainer.findViewById(R.id.native_ad_title);
                                    TextView nativeAdSocialContext = bannerContainer.findViewById(R.id.native_ad_social_context);
                                    TextView sponsoredLabel = bannerContainer.findViewById(R.id.native_ad_sponsored_label);
                                    AdIconView nativeAdIconView = bannerContainer.findViewById(R.id.native_icon_view);
                                    Button nativeAdCallToAction = bannerContainer.findViewById(R.id.native_ad_call_to_action);

                                    // Set the Text.
                                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                                    // INVISIBLE rather than GONE keeps the button's space, so the
                                    // banner layout does not shift when an ad has no call to
                                    // action.
                                    nativeAdCallToAction.setVisibility(
                                            nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                                    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                                    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                                    // Register the icon, title and CTA button to listen for clicks.
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(nativeAdIconView);
                                    clickableViews.add(nativeAdTitle);
                                    // The button takes clicks only when the ad has a call to
                                    // action, which matches its visibility above.
                                    if (nativeBannerAd.hasCallToAction()) {
                                        clickableViews.add(nativeAdCallToAction);
                                    }
                                    // The icon view is passed as the ad's icon, and only the
                                    // listed views respond to clicks.
                                    nativeBannerAd.registerViewForInteraction(bannerContainer, nativeAdIconView, clickableViews);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    Analytics.logEvent(ThemesDownActivity.this, Analytics.CATEGORY_AD, "downpage", "left");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    Analytics.logEvent(ThemesDownActivity.this, Analytics.CATEGORY_AD, "downpage", "show");
                                }
                            }
                    ).build());

                } catch (Exception e) {
                }
            }

        // Created and loaded here so an ad can be ready by the first tap. Each close loads a new
        // ad, which keeps one ready for later taps.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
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
        interstitialAd.loadAd(new AdRequest.Builder().build());

        themeGrid = findViewById(R.id.themesdown_grid);
        // Inflated without a parent because the grid takes the view as its header below. The video
        // views are looked up inside this header, not in the activity layout.
        View lovedown = LayoutInflater.from(ThemesDownActivity.this).inflate(R.layout.lovedownhead_layout, null);
        videoContainer1 = lovedown.findViewById(R.id.themes_video_view1);
        videoContainer2 = lovedown.findViewById(R.id.themes_video_view2);
        videoView1 = lovedown.findViewById(R.id.themes_video1);
        videoView2 = lovedown.findViewById(R.id.themes_video2);

        setupVideo(videoView1, videoContainer1, R.raw.video1);
        setupVideo(videoView2, videoContainer2, R.raw.video4);
        themeGrid.addHeaderView(lovedown);

        // The same list is passed to the adapter and read by the click handler, so positions from
        // the adapter index into it directly.
        List<ThemeItem> list = ThemeRepository.toItemList(ThemeRepository.loadThemes(this, true));
        adapter = new ThemeGridAdapter(this, list);
        themeGrid.setAdapter(adapter);

        // Set after setAdapter. It reads list.get(position), so the position must lie inside the
        // list.
        adapter.onItemClickListener = new ThemeGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ThemesDownActivity.this, PhDownPayActivity.class);
                intent.putExtra("downvideourl", list.get(position).videoUrl);
                intent.putExtra("phvideoUrl", "video");
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
            }
        };

        findViewById(R.id.themesdown_fin).setOnClickListener(view -> finish());

        findViewById(R.id.themesdown_pricy).setOnClickListener(v -> {
            // Opened as an ACTION_VIEW intent, so another app on the device shows the privacy
            // policy. The isEmpty check guards the parse.
            String url = "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing";
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }


    @Override
    public void onDestroy() {
        // The banner is unregistered and destroyed before super.onDestroy. The videos are stopped
        // after it through stopVideo, which swallows any failure.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        super.onDestroy();
        stopVideo(videoView1);
        stopVideo(videoView2);
    }
}
