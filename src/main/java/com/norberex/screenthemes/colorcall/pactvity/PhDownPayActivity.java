/*
 * Plays a looping preview video behind themed accept and decline buttons, with a Facebook native
 * banner and an AdMob interstitial around it. onCreate picks the video source from the launching
 * intent. When the "phvideoUrl" extra equals "phvideoUrl", a bundled raw resource plays in
 * resourceVideoView; otherwise the "downvideourl" string is streamed in urlVideoView through
 * setupUrlVideo. The lifecycle methods pause, resume and release only urlVideoView, and onResume
 * runs setupUrlVideo again while pendingUrlVideo is set. Tapping either call image opens
 * ThemeActivity and shows the interstitial if one has loaded; its listener loads the next ad when
 * it closes.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.norberex.screenthemes.colorcall.util.PrefHelper;
import com.norberex.screenthemes.colorcall.tview.PhVideoView;

import java.util.ArrayList;
import java.util.List;

public class PhDownPayActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView callImageView;
    private ImageView declineImageView;
    private ImageView applyImageView;
    /**
     * Plays the bundled raw video; made visible only when the intent marks a local resource.
     */
    PhVideoView resourceVideoView;
    private ImageView downCallImageView;
    /**
     * Shared by both call buttons; it is reloaded after each close so a later tap can show a fresh
     * ad.
     */
    public InterstitialAd interstitialAd;
    /**
     * Streams the path from the "downvideourl" extra. It is hidden in local-resource mode but is
     * still paused and resumed by the lifecycle methods.
     */
    private PhVideoView urlVideoView;

    /**
     * Created only when Analytics.canLoadAds allows it, so it can stay null; onDestroy checks for
     * that.
     */
    NativeBannerAd nativeBannerAd;

    /**
     * Host container from the layout; inflateAd adds the inflated banner row to it.
     */
    NativeAdLayout nativeAdLayout;

    LinearLayout themeBannerView;

    /**
     * Handle to the endless swing animation on callImageView, kept so onDestroy can stop it.
     */
    private YoYo.YoYoString swing;


    //设置网络播放视频的页面渲染
    private void setupUrlVideo() {
        // Returns early when findViewById found no view with that id.
        if(urlVideoView == null){
            return;
        }
        // The extra is read as a string path here, while the local branch of onCreate reads the
        // same key as an int resource id.
        urlVideoView.setVideoPath(getIntent().getStringExtra("downvideourl"));
        urlVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping restarts playback without reaching completion; the completion listener
                // below is a second restart path.
                mp.setLooping(true);
                mp.start();

            }
        });
        urlVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                urlVideoView.start();
            }
        });
        urlVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset(); //恢复播放器为未初始化状态
                //释放资源
                stopUrlVideo();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener, which would call start() again.
                return true;
            }
        });

    }
    //释放网络视频流的资源
    private void stopUrlVideo(){
        // Exceptions from stopPlayback are caught and printed so teardown from onError or
        // onDestroy carries on.
        try{
            urlVideoView.stopPlayback();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set only in the URL branch of onCreate and never cleared in this class, so in that mode
     * every onResume reloads the stream.
     */
    private boolean pendingUrlVideo = false; //为 true 时 onResume 会重新设置网络视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ph_down_pay);

        // Only the native banner depends on this check; the interstitial below is created and
        // loaded in either case.
        if(Analytics.canLoadAds(this))
        {
            Analytics.logEvent(this,Analytics.CATEGORY_AD,"downplay","load");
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

                        // The success event is logged before the identity check, so it counts
                        // every onAdLoaded callback.
                        Analytics.logEvent(PhDownPayActivity.this,Analytics.CATEGORY_AD,"downplay","success");
                        // Renders only when the callback is for the ad this activity still holds;
                        // a null field or a different Ad instance is ignored.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        inflateAd(nativeBannerAd);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        Analytics.logEvent(PhDownPayActivity.this,Analytics.CATEGORY_AD,"downplay","left");

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                        Analytics.logEvent(PhDownPayActivity.this,Analytics.CATEGORY_AD,"downplay","show");
                    }
                };
                // Loading is asynchronous, so inflateAd runs later from onAdLoaded, after the
                // views below have been bound.
                nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            }catch (Exception e)
            {
            }

        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads the next ad as soon as one is dismissed, so isLoaded() can become true
                // again for a later tap.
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

        // First load; until it finishes, isLoaded() is false and button taps navigate without
        // showing an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        resourceVideoView = findViewById(R.id.ph_down_video);
        urlVideoView = findViewById(R.id.ph_down_pyvideo);
        callImageView = findViewById(R.id.ph_down_call);
        declineImageView = findViewById(R.id.phdown_dell);
        applyImageView = findViewById(R.id.phdown_apply);
        downCallImageView = findViewById(R.id.down_call);
       
        // declineImageView gets no click listener; only the apply, call and down-call images reach
        // onClick.
        applyImageView.setOnClickListener(this);
        callImageView.setOnClickListener(this); 
        downCallImageView.setOnClickListener(this);

        Glide.with(this)
                .load(R.drawable.set_call_btn)
                .into(downCallImageView);


       // The extra acts as a flag. Only the exact value "phvideoUrl" selects the bundled video; a
       // missing extra (null) or any other value takes the URL branch.
       if("phvideoUrl".equals(getIntent().getStringExtra("phvideoUrl")))
       {
           urlVideoView.setVisibility(View.GONE);
           resourceVideoView.setVisibility(View.VISIBLE);

           // 设置本地资源视频
           Uri uri = Uri.parse("android.resource://" + getPackageName()
                   + "/" + getIntent().getIntExtra("downvideourl", R.raw.video4));
           resourceVideoView.setVideoURI(uri);

           resourceVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
               @Override
               public void onPrepared(MediaPlayer mp) {
                   mp.setLooping(true);
                   mp.start();

               }
           });
           resourceVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer mp) {
                   resourceVideoView.start();
               }
           });
           resourceVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
               @Override
               public boolean onError(MediaPlayer mp, int what, int extra) {
                   mp.reset(); //恢复播放器为未初始化状态
                   //释放资源
                   try{
                       resourceVideoView.stopPlayback();
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                   // This repeats the URL player's error path: reset, stop inside a try/catch,
                   // then return true so the completion listener is not called.
                   return true;
               }
           });

       }else {
           urlVideoView.setVisibility(View.VISIBLE);
           resourceVideoView.setVisibility(View.GONE);
           // Tells onResume to call setupUrlVideo again. onResume also runs right after onCreate,
           // so on first launch the stream is set up twice.
           pendingUrlVideo = true;
           setupUrlVideo();
       }









        // YoYo.INFINITE makes the swing loop for as long as the view is shown.
        swing = YoYo.with(Techniques.Swing)
                .duration(1000)
                .repeat(YoYo.INFINITE)
                .playOn(callImageView);





        // Maps the stored theme index 0 to 4 onto matching accept and decline drawables; any other
        // value leaves the images set by the layout.
        int theme = PrefHelper.getInt(this, "norberex_theme");
        if (theme == 0) {
            callImageView.setImageResource(R.drawable.accept1);
            declineImageView.setImageResource(R.drawable.decline1);

        } else if (theme == 1) {
            callImageView.setImageResource(R.drawable.accept2);
            declineImageView.setImageResource(R.drawable.decline2);
        } else if (theme == 2) {
            callImageView.setImageResource(R.drawable.accept3);
            declineImageView.setImageResource(R.drawable.decline3);
        } else if (theme == 3) {
            callImageView.setImageResource(R.drawable.accept4);
            declineImageView.setImageResource(R.drawable.decline4);
        }else if(theme ==4){
            callImageView.setImageResource(R.drawable.accept5);
            declineImageView.setImageResource(R.drawable.decline5);
        }
    }

    @Override
    public void onClick(View v) {
        // Both call images lead to the same screen; phdown_apply is routed here but does nothing.
        switch (v.getId()) {
            case R.id.ph_down_call:
                // The next activity is started first and the interstitial is shown only if it is
                // ready, so a missing ad never blocks navigation.
                startActivity(new Intent(this,ThemeActivity.class));
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                break;
            case R.id.phdown_apply:
                break;
            case R.id.down_call:
                startActivity(new Intent(PhDownPayActivity.this,ThemeActivity.class));
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                break;
        }
    }




    /**
     * Builds the banner inside ph_down_fabanner from the loaded ad's metadata and registers which
     * child views take clicks; it returns without change if the ad is null, not loaded or
     * invalidated.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded() || nativeBannerAd.isAdInvalidated()) {
            return;
        }

        // Drops any earlier binding so registerViewForInteraction below attaches only to the new
        // views.
        nativeBannerAd.unregisterView();

        // Add the UI Wrapper to your view hierarchy
        nativeAdLayout = findViewById(R.id.ph_down_fabanner);

        LayoutInflater inflater = LayoutInflater.from(PhDownPayActivity.this);
        // With attachToRoot false, the parent supplies only layout params; addView on the next
        // line attaches the row once.
        themeBannerView = (LinearLayout) inflater.inflate(R.layout.theme_native_ban, nativeAdLayout, false);
        nativeAdLayout.addView(themeBannerView);



        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = themeBannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(PhDownPayActivity.this, nativeBannerAd, nativeAdLayout);
        // Clearing first keeps exactly one AdOptionsView at index 0, even if the container already
        // holds children.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = themeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = themeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = themeBannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = themeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = themeBannerView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the row when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the icon, title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdTitle);
        // The button joins the clickable list only when it is shown.
        if (nativeBannerAd.hasCallToAction()) {
            clickableViews.add(nativeAdCallToAction);
        }
        nativeBannerAd.registerViewForInteraction(
                themeBannerView, nativeAdIcon, clickableViews);
    }


    @Override
    public void onDestroy() {
        // The banner is unregistered before it is destroyed, and only if canLoadAds let onCreate
        // create it.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        super.onDestroy();
        swing.stop();
        // stopUrlVideo runs in both video modes; its try/catch absorbs a failing stopPlayback.
        stopUrlVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only urlVideoView is paused here; resourceVideoView is not touched by the lifecycle
        // methods.
        if(urlVideoView.canPause()){
            urlVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume() is called whenever the stream is not playing, including in local mode where
        // urlVideoView is hidden.
        if(!urlVideoView.isPlaying()){
            urlVideoView.resume();
        }
        if(pendingUrlVideo){
            //重新设置网络视频
            setupUrlVideo();
        }
    }
}
