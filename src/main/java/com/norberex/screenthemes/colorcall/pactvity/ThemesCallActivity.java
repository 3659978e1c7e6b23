/*
 * Lists call-screen themes in a grid headed by two looping bundled preview videos, followed by
 * items parsed from a theme list JSON. The list comes either from JSON cached in the
 * "PhSharedUtils" preferences or from a background fetch in loadDatas. Both routes post message
 * 3333 to a main-thread handler that fills the shared themes list and refreshes the adapter.
 * Tapping a header video or a grid item opens PhCallPayActivity and shows the interstitial if one
 * is ready. A Facebook native banner is requested only when Analytics.canLoadAds allows it, and
 * onDestroy releases the banner and stops both videos.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.norberex.screenthemes.colorcall.util.Analytics;
import com.norberex.screenthemes.colorcall.util.CipherUtils;
import com.norberex.screenthemes.colorcall.util.PrefHelper;
import com.norberex.screenthemes.colorcall.tview.PhGrideView;
import com.norberex.screenthemes.colorcall.tview.PhVideoView;
import com.norberex.screenthemes.colorcall.tview.ThemeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemesCallActivity extends AppCompatActivity {
    private PhGrideView gridView;
    private ThemeGridAdapter adapter;
    /**
     * The adapter is built with this list, and the handler appends to it before calling
     * notifyDataSetChanged.
     */
    private List<ThemeItem> themes = new ArrayList<>();
    private PhVideoView videoView1, videoView2;
    private RelativeLayout videoLayout1, videoLayout2;
    NativeBannerAd nativeBannerAd;
    NativeAdLayout adLayout;
    LinearLayout adContainer;

    private void setupVideo(final PhVideoView videoView, RelativeLayout layout, final int resId) {
        // Plays the raw resource resId through an android.resource URI and loops it once it is
        // prepared; the completion listener restarts the view if playback still ends.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + resId));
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

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true tells MediaPlayer the error is handled, so the completion
                // listener is not called afterwards and no restart happens.
                mp.reset();
                stopVideo(videoView);
                return true;
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThemesCallActivity.this, PhCallPayActivity.class);
                intent.putExtra("phcallRaw", resId);
                // Header videos pass "phvideoUrl" as this extra while grid items pass "videourl",
                // so PhCallPayActivity receives a different value for each source.
                intent.putExtra("phvideoUrl", "phvideoUrl");
                startActivity(intent);
                // The interstitial is shown over the newly started activity only once it has
                // loaded; before that a tap just navigates.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    // Message 3333 carries the theme list JSON to parse on the main thread
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is created during field initialisation on the main thread, so messages
            // sent from the loadDatas worker thread are handled there; a null or empty payload,
            // such as a failed fetch, is ignored.
            if (msg.what == 3333 && !TextUtils.isEmpty((String) msg.obj)) {
                String jsonData = (String) msg.obj;
                try {
                    // Expected shape is {"data":[{"conf":[{"material":{...}}]}]}, and each
                    // material becomes one ThemeItem, with optString giving "" for a missing URL.
                    // A missing data, conf or material key throws, which skips
                    // notifyDataSetChanged but keeps the items already added.
                    JSONObject root = new JSONObject(jsonData);
                    JSONArray array = root.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        JSONArray conf = item.getJSONArray("conf");
                        for (int j = 0; j < conf.length(); j++) {
                            JSONObject conf_item = conf.getJSONObject(j);
                            JSONObject material = conf_item.getJSONObject("material");
                            String small_url = material.optString("small_image_url");
                            String big_url = material.optString("big_image_url");
                            String video_url = material.optString("video_url");
                            themes.add(new ThemeItem(small_url, big_url, video_url));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for this plain Handler.
            return false;
        }
    });

    /**
     * Swallows any exception from stopPlayback so that onDestroy and the error listener can call
     * it without their own guards.
     */
    private static void stopVideo(PhVideoView videoview) {
        try {
            videoview.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes_call);
        // Logs "load" before the banner request; any exception while setting it up is swallowed,
        // so the screen still opens without a banner.
        if (Analytics.canLoadAds(this)) {
            Analytics.logEvent(this, Analytics.CATEGORY_AD, "callpage", "load");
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
                        Analytics.logEvent(ThemesCallActivity.this, Analytics.CATEGORY_AD, "callpage", "success");
                        // Ignores the callback when it is for another ad instance or when the
                        // banner is not loaded or is invalidated. Otherwise it inflates
                        // theme_native_ban into ph_fabanner and fills in the title, social
                        // context, sponsored label and call-to-action.
                        if (nativeBannerAd != null) {
                            if (nativeBannerAd != ad) {
                                return;
                            }
                            if (nativeBannerAd != null) {
                                if (!nativeBannerAd.isAdLoaded()) {
                                    return;
                                }
                                if (!nativeBannerAd.isAdInvalidated()) {
                                    nativeBannerAd.unregisterView();
                                    adLayout = findViewById(R.id.ph_fabanner);
                                    LayoutInflater inflater = LayoutInflater.from(ThemesCallActivity.this);
                                    adContainer = (LinearLayout) inflater.inflate(R.layout.theme_native_ban, adLayout, false);
                                    adLayout.addView(adContainer);
                                    RelativeLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
                                    // The AdOptionsView is placed at index 0 of the cleared
                                    // choices container so that only one copy is ever shown.
                                    AdOptionsView adOptionsView = new AdOptionsView(ThemesCallActivity.this, nativeBannerAd, adLayout);
                                    adChoicesContainer.removeAllViews();
                                    adChoicesContainer.addView(adOptionsView, 0);
                                    TextView adUnitTitle = adContainer.findViewById(R.id.native_ad_title);
                                    TextView adSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
                                    TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
                                    AdIconView adIcon = adContainer.findViewById(R.id.native_icon_view);
                                    Button adCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
                                    adCallToAction.setText(nativeBannerAd.getAdCallToAction());
                                    adCallToAction.setVisibility(
                                            nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                    adUnitTitle.setText(nativeBannerAd.getAdvertiserName());
                                    adSocialContext.setText(nativeBannerAd.getAdSocialContext());
                                    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                                    // Only the icon, the title and, when the ad has one, the
                                    // call-to-action button respond to clicks.
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(adIcon);
                                    clickableViews.add(adUnitTitle);
                                    if (nativeBannerAd.hasCallToAction()) {
                                        clickableViews.add(adCallToAction);
                                    }
                                    nativeBannerAd.registerViewForInteraction(adContainer, adIcon,
                                            clickableViews);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Click and impression callbacks log "left" and "show" under the same
                        // "callpage" label as the load events.
                        Analytics.logEvent(ThemesCallActivity.this, Analytics.CATEGORY_AD, "callpage", "left");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Analytics.logEvent(ThemesCallActivity.this, Analytics.CATEGORY_AD, "callpage", "show");
                    }
                };
                nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } catch (Exception e) {
            }
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a new ad as soon as one is closed, so a later tap can find another
                // loaded interstitial; the other overrides only call super.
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

        // isLoaded stays false until this first request finishes, so taps before then skip the ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        gridView = findViewById(R.id.ph_themecall_grid);
        // The header is inflated with no parent and added to the grid before setAdapter is called.
        View view = LayoutInflater.from(this).inflate(R.layout.themeshead_layout, null);
        videoLayout1 = view.findViewById(R.id.theme_video_view1);
        videoLayout2 = view.findViewById(R.id.theme_video_view2);
        videoView1 = view.findViewById(R.id.ph_theme_video1);
        videoView2 = view.findViewById(R.id.ph_theme_video2);

        setupVideo(videoView1, videoLayout1, R.raw.video2);
        setupVideo(videoView2, videoLayout2, R.raw.video3);

        gridView.addHeaderView(view);

        boolean firstload = PrefHelper.getBoolean(this, "norberex_isFirst", true);

        // On first launch the flag is cleared at once, and the list is fetched only if a network
        // is connected; an offline first launch shows just the header videos. Later launches use
        // the cached JSON, or fetch again when the cache is empty.
        if (firstload) {
            PrefHelper.putBoolean(this, "norberex_isFirst", false);
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnect = activeNetInfo != null && activeNetInfo.isConnected();
            if (isConnect) {
                loadDatas();
            }
        } else {
            SharedPreferences preferences = getSharedPreferences("PhSharedUtils", MODE_PRIVATE);
            String jsonData = preferences.getString("norberex_Jsondata", "");
            if (!TextUtils.isEmpty(jsonData)) {
                Message message = new Message();
                message.what = 3333;
                message.obj = jsonData;
                // sendMessage only queues the message, so it is handled after onCreate returns,
                // when adapter has already been assigned below.
                handler.sendMessage(message);
            } else {
                loadDatas();
            }
        }

        adapter = new ThemeGridAdapter(this, themes);
        gridView.setAdapter(adapter);

        adapter.onItemClickListener = new ThemeGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ThemesCallActivity.this, PhCallPayActivity.class);
                // position is used directly as an index into themes.
                intent.putExtra("videourl", themes.get(position).videoUrl);
                intent.putExtra("photourl", themes.get(position).smallImageUrl);
                intent.putExtra("phvideoUrl", "videourl");
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        };

        findViewById(R.id.ph_themecall_fin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (nativeBannerAd != null) {
            // The banner is unregistered and destroyed before super.onDestroy; the videos are
            // stopped afterwards through stopVideo.
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        super.onDestroy();
        stopVideo(videoView1);
        stopVideo(videoView2);
    }

    private void loadDatas() {
        // Runs the network work on a new thread. It gets the theme list URL by passing the
        // embedded bytes and the two fixed key strings to CipherUtils.decrypt, then fetches that
        // URL with CipherUtils.loadData.
        new Thread() {
            @Override
            public void run() {
                super.run();
                byte[] decrypted = CipherUtils.decrypt(("zKwWFHLGIwmRc2nV5Vv2EN0SoMSNhLhcTgm7q1RZLXbzQFQiL2tiJzELa3A"
                        + "6kz4L01ftLqkjG0A1gyfOdgBCKegy2XEtaCiIIR7SooP/uvOLybvdPS4kXgEl6YmM"
                        + "yVWqyv1l+wBrEecxPFUgDVWEyg==").getBytes(), "HANG00OPNULIB888", "87654321");
                final String themeListUrl = new String(decrypted);
                String jsonData = CipherUtils.loadData(themeListUrl);
                // Only a non-empty response is cached, and commit writes it synchronously; later
                // launches read this copy instead of fetching again.
                if (!TextUtils.isEmpty(jsonData)) {
                    SharedPreferences preferences = getSharedPreferences("PhSharedUtils", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("norberex_Jsondata", jsonData);
                    editor.commit();
                }
                // The message is sent even when the fetch returned nothing, and the handler then
                // ignores it.
                Message message = new Message();
                message.what = 3333;
                message.obj = jsonData;
                handler.sendMessage(message);
            }
        }.start();
    }
}
