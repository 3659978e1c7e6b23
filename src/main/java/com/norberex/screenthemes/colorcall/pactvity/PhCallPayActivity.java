/*
 * Previews a call-screen theme as a bundled raw video, a downloaded video file or a preview image,
 * with animated accept and decline buttons. onCreate picks the mode from intent extras and from a
 * preference flag keyed by the video's file name. When the file is not cached, the download button
 * goes through a storage-permission check to startThemeDownload, and that screen's result leads to
 * playVideo. playVideo sets the flag and records the file with ThemeRepository, so the next
 * opening plays it directly. A native banner is inflated once it loads, and an interstitial is
 * shown after either call button starts ThemeActivity.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import com.norberex.screenthemes.colorcall.util.PathHelper;
import com.norberex.screenthemes.colorcall.util.PrefHelper;
import com.norberex.screenthemes.colorcall.util.ThemeRepository;
import com.norberex.screenthemes.colorcall.tview.PhVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the download, apply and both call buttons; the decline button only receives a
 * themed image in onCreate.
 */
public class PhCallPayActivity extends AppCompatActivity implements View.OnClickListener {
    PhVideoView videoView;
    private ImageView previewImage;
    private ImageView downButton, applyButton, callButton, mainCallButton;
    private String videoUrl;
    /**
     * Directory from PathHelper for downloaded videos; it is joined to videoFileName with plain
     * string concatenation, with no separator added.
     */
    private String fullVideoPath;
    /**
     * Last path segment of videoUrl, used both as the file name on disk and as the preference key
     * that marks the video as downloaded.
     */
    private String videoFileName;
    private Intent themeDownIntent;
    private boolean videoCached;
    /**
     * Handle for the endless swing animation on the accept button, kept so onDestroy can stop it.
     */
    private YoYo.YoYoString swing;
    private ImageView declineButton;
    NativeBannerAd nativeBannerAd;
    NativeAdLayout adLayout;
    LinearLayout adContainer;
    public InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ph_call_pay);
        // The native banner is requested only when Analytics allows ads; the interstitial below is
        // set up either way.
        if (Analytics.canLoadAds(this)) {

            Analytics.logEvent(this, Analytics.CATEGORY_AD, "callplay", "load");
            try {
                // Any exception while building or loading the banner is swallowed, so the screen
                // still opens without it.
                nativeBannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        Analytics.logEvent(PhCallPayActivity.this, Analytics.CATEGORY_AD, "callplay", "success");
                        // Ignores callbacks for any ad other than the one this activity currently
                        // holds.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        inflateAd(nativeBannerAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Analytics.logEvent(PhCallPayActivity.this, Analytics.CATEGORY_AD, "callplay", "left");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Analytics.logEvent(PhCallPayActivity.this, Analytics.CATEGORY_AD, "callplay", "show");
                    }
                };


                nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
            } catch (Exception e) {
            }
        }

        // Loaded once here and again after every close, so a tap on a call button can normally
        // show a ready ad.
        interstitialAd = new InterstitialAd(this);
// set the ad unit ID
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                super.onAdClosed();
                // Requests the next interstitial as soon as the current one is dismissed.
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
// Load ad request.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        videoView = findViewById(R.id.phplay_payview);
        previewImage = findViewById(R.id.phplay_imgview);
        downButton = findViewById(R.id.phplay_down);
        applyButton = findViewById(R.id.phplay_apply);
        callButton = findViewById(R.id.phplay_call);
        declineButton = findViewById(R.id.phplay_dell);
        mainCallButton = findViewById(R.id.main_call);
        downButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        mainCallButton.setOnClickListener(this);

        Glide.with(PhCallPayActivity.this).load(R.drawable.set_call_btn).into(mainCallButton);


        // Bundled-video mode is chosen only when the extra "phvideoUrl" holds that same literal
        // text; there is no download step and the apply button shows at once.
        if ("phvideoUrl".equals(getIntent().getStringExtra("phvideoUrl"))) {
            downButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
            // Builds an android.resource URI from the package name and the raw id in "phcallRaw",
            // falling back to R.raw.video2 when that extra is absent.
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + getIntent().getIntExtra("phcallRaw", R.raw.video2)));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.start();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarts playback if a completion is still reported despite looping.
                    videoView.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener, which would restart the failed video.
                    mp.reset();
                    stopVideoPlayback();
                    return true;
                }
            });
        } else {
            videoUrl = getIntent().getStringExtra("videourl");
            // With no URL there is nothing to play, so the screen shows the preview image and
            // offers the download button.
            if (TextUtils.isEmpty(videoUrl)) {
                downButton.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
                loadPreviewImage();
            } else {
                StringBuffer buffer = new StringBuffer(videoUrl);
                // Deletes everything up to and including the last slash, so "themes/red/clip.mp4"
                // becomes "clip.mp4"; with no slash, lastIndexOf gives -1, the range is 0..0, and
                // the whole string is kept.
                videoFileName = buffer.delete(0, buffer.lastIndexOf("/") + 1).toString();

                fullVideoPath = PathHelper.getPath("fullflash");
                // This flag is set only by playVideo, so true means an earlier download reached
                // playback.
                videoCached = PrefHelper.getBoolean(PhCallPayActivity.this, videoFileName, false);
                if (videoCached) {
                    playVideo(fullVideoPath, videoFileName);
                } else {
                    downButton.setVisibility(View.VISIBLE);
                    applyButton.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    previewImage.setVisibility(View.VISIBLE);
                    loadPreviewImage();
                }
            }
        }

        // Swings the accept button every 1000 ms with no end until onDestroy stops it.
        swing = YoYo.with(Techniques.Swing)
                .duration(1000)
                .repeat(YoYo.INFINITE)
                .playOn(callButton);

        // Values 0 to 4 pick the matching accept/decline drawable pair; any other value leaves the
        // images from the layout.
        int theme = PrefHelper.getInt(PhCallPayActivity.this, "norberex_theme");
        if (theme == 0) {
            callButton.setImageResource(R.drawable.accept1);
            declineButton.setImageResource(R.drawable.decline1);
        } else if (theme == 1) {
            callButton.setImageResource(R.drawable.accept2);
            declineButton.setImageResource(R.drawable.decline2);
        } else if (theme == 2) {
            callButton.setImageResource(R.drawable.accept3);
            declineButton.setImageResource(R.drawable.decline3);
        } else if (theme == 3) {
            callButton.setImageResource(R.drawable.accept4);
            declineButton.setImageResource(R.drawable.decline4);
        } else if (theme == 4) {
            callButton.setImageResource(R.drawable.accept5);
            declineButton.setImageResource(R.drawable.decline5);
        }
    }

    @Override
    public void onDestroy() {

        // The banner's views are unregistered before the ad is destroyed.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        super.onDestroy();
        swing.stop();
        // Stops the video view in every mode; stopVideoPlayback absorbs exceptions if nothing was
        // ever playing.
        stopVideoPlayback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1113 matches the request started in startThemeDownload. Playback starts only if the
        // download screen set "norberex_isVideo".
        if (requestCode == 1113) {
            if (PrefHelper.getBoolean(PhCallPayActivity.this, "norberex_isVideo", false)) {
                playVideo(fullVideoPath, videoFileName);
            }
        }
    }

    /**
     * Hands the URL, target directory, file name and preview URL to the download screen; the
     * result code is never read, only the preference checked in onActivityResult.
     */
    private void startThemeDownload() {
        themeDownIntent = new Intent(PhCallPayActivity.this, ThemeLdDownActivity.class);
        themeDownIntent.putExtra("videourl", videoUrl);
        themeDownIntent.putExtra("fullEnPath", fullVideoPath);
        themeDownIntent.putExtra("videoFileName", videoFileName);
        themeDownIntent.putExtra("imgurl", getIntent().getStringExtra("photourl"));
        startActivityForResult(themeDownIntent, 1113);
    }

    /**
     * The single permission needed to write the downloaded video to external storage.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download starts only if every requested permission was granted; one denial, or an
        // interrupted request with no answers, ends it here.
        if (grantResults.length == 0) {
            return;
        }
        // Walks every requested permission, so a single denial is enough to skip the download.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startThemeDownload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phplay_down:
                // Runtime permission checks exist only from API 23; on older versions the
                // permission is granted at install, so the download starts straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionsToRequest = new ArrayList<>();

                    for (String permission : storagePermissions) {
                        if (ContextCompat.checkSelfPermission(PhCallPayActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            permissionsToRequest.add(permission);
                        }
                    }
                    if (permissionsToRequest.isEmpty()) {
                        startThemeDownload();
                    } else {
                        // Requests the whole array, not only the missing entries;
                        // onRequestPermissionsResult does not check code 301 and acts on any
                        // permission result.
                        ActivityCompat.requestPermissions(PhCallPayActivity.this, storagePermissions, 301);
                    }
                } else {
                    startThemeDownload();
                }

                break;
            case R.id.phplay_apply:
                // Applying only shows a toast; nothing else is stored here.
                Toast.makeText(this, "success", Toast.LENGTH_SHORT).show();
                break;
            case R.id.phplay_call:
                // ThemeActivity is started first and the interstitial, if already loaded, is shown
                // over it; when none is ready, nothing is retried.
                startActivity(new Intent(PhCallPayActivity.this, ThemeActivity.class));
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                break;
            case R.id.main_call:
                startActivity(new Intent(PhCallPayActivity.this, ThemeActivity.class));
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                break;
        }
    }

    /**
     * Switches the screen from preview image to looping playback of the downloaded file and
     * records the download so later openings skip the download step.
     */
    private void playVideo(String fullVideoPath, String videoName) {
        downButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);

        // Marks the file as downloaded under its own name, the key onCreate reads.
        PrefHelper.putBoolean(PhCallPayActivity.this, videoName, true);
        // Registers the video name, its full path and the preview image URL in the theme list
        // loaded from ThemeRepository.
        ThemeRepository.cacheVideo(ThemeRepository.loadThemes(PhCallPayActivity.this, false), videoName, fullVideoPath + videoName, getIntent().getStringExtra("photourl"));
        // Full path is the directory and name joined as is, e.g. directory "/x/fullflash/" with
        // "clip.mp4" gives "/x/fullflash/clip.mp4".
        videoView.setVideoPath(fullVideoPath + videoName);
        videoView.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.GONE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        // Same error handling as in bundled mode: reset, stop, and report the error as handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                stopVideoPlayback();
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when the video view reports it can, which avoids pausing a view that has no
        // playable media.
        if (videoView.canPause()) videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes whenever the view is not playing, which also runs in preview-image mode while
        // the view is hidden.
        if (!videoView.isPlaying()) videoView.resume();
    }

    /**
     * Loads the "photourl" extra into the preview image through Glide.
     */
    private void loadPreviewImage() {
        Glide.with(PhCallPayActivity.this)
                .load(getIntent().getStringExtra("photourl"))
                .into(previewImage);
    }

    /**
     * Wraps stopPlayback so calls from the error listener and from onDestroy never throw.
     */
    final void stopVideoPlayback() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void inflateAd(NativeBannerAd nativeBannerAd) {
        // Skips inflation for a missing, unloaded or invalidated ad.
        if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded() || nativeBannerAd.isAdInvalidated()) {
            return;
        }
        // Clears any earlier view registration before binding the ad to the new views below.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        adLayout=findViewById(R.id.phplay_fabanner);
        LayoutInflater inflater = LayoutInflater.from(PhCallPayActivity.this);

        // Inflate the Ad view.
        adContainer = (LinearLayout) inflater.inflate(R.layout.theme_native_ban, adLayout, false);
        // The inflated ad view is created without attaching, then added to the banner layout here.
        adLayout.addView(adContainer);

        // Add the AdOptions view.
        RelativeLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        // Places the ad options view at index 0 of a container emptied first, so only one options
        // view remains.
        AdOptionsView adOptionsView = new AdOptionsView(PhCallPayActivity.this, nativeBannerAd, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext =adContainer.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Register the icon, title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdTitle);
        // The call-to-action button is clickable only when the ad actually provides one.
        if (nativeBannerAd.hasCallToAction()) {
            clickableViews.add(nativeAdCallToAction);
        }
        // Binds the container, icon and clickable views so the ad SDK records clicks and
        // impressions on them.
        nativeBannerAd.registerViewForInteraction(adContainer, nativeAdIcon, clickableViews);
    }
}
