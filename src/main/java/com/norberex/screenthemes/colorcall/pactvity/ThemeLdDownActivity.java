/*
 * Shows a download screen for one theme video. On creation it clears the "norberex_isVideo"
 * preference and starts an OkGo file request for the URL passed in the intent. The shared
 * PathHelper singleton reports start, progress and completion through a listener that updates the
 * bar and the label. A native express ad is sized from the screen width and moved into a
 * placeholder once it loads. Closing returns result code 1113, and destroying the screen detaches
 * the listener and cancels the HTTP client's calls.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.lzy.okgo.OkGo;
import com.norberex.screenthemes.colorcall.R;
import com.norberex.screenthemes.colorcall.util.PathHelper;
import com.norberex.screenthemes.colorcall.util.PrefHelper;

import java.io.File;

import okhttp3.Call;

public class ThemeLdDownActivity extends FragmentActivity {
    ProgressBar progressBar;
    TextView percentText;
    private ImageView closeButton;
    private RelativeLayout barLayout;
    NativeExpressAdView adView;
    RelativeLayout adPlaceholder;

    /**
     * Sets result code 1113 with an empty intent before finishing, so the calling activity can
     * detect that this screen closed; both the back key and the close button end here.
     */
    private void finishWithResult() {
        setResult(1113, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_ld_down);
        // Reset on every open, so the flag becomes true only after this screen's download reaches
        // onComplete.
        PrefHelper.putBoolean(this, "norberex_isVideo", false);

        progressBar = findViewById(R.id.dowanload_progress);
        barLayout = findViewById(R.id.dowanload_barreal);
        percentText = findViewById(R.id.dowanload_textnum);

        closeButton = findViewById(R.id.close_window);

        adPlaceholder = findViewById(R.id.video_adplaceholder);

        adView = new NativeExpressAdView(this);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width from pixels to dp, rounding to the nearest value, then clamps
        // it to 280..1200; e.g. 1080 px at density 3.0 gives 360.5, cast to 360.
        int adWidth = (int) ((adWidthPixels / density) + 0.5f);
        if (adWidth < 280) {
            adWidth = 280;
        } else if (adWidth > 1200) {
            adWidth = 1200;
        }
        // Height is two thirds of the width minus 20, clamped to 250..1200; for width 360 this
        // gives 240 - 20 = 220, which is raised to 250.
        int adHeight = (adWidth * 2 / 3) - 20;
        if (adHeight < 250) {
            adHeight = 250;
        } else if (adHeight > 1200) {
            adHeight = 1200;
        }

        adView.setAdUnitId("YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        adView.setAdSize(new AdSize(adWidth, adHeight));


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        adView.setVideoOptions(videoOptions);

        adView.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setAdListener(new AdListener() {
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
                // The ad view is detached from any earlier parent first, because a view can have
                // only one parent; it is then wrapped in a freshly inflated frame that replaces
                // whatever the placeholder held.
                if (null != adPlaceholder) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    FrameLayout adFrame = (FrameLayout) inflater.inflate(
                            R.layout.adxnativ_layout, adPlaceholder, false);
                    adPlaceholder.setVisibility(View.VISIBLE);
                    adFrame.removeAllViews();
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (null != parent) {
                        parent.removeAllViews();
                    }
                    adFrame.addView(adView);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adFrame);
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());

        // The listener is stored on the singleton, not on this activity, which is why onDestroy
        // sets it back to null.
        PathHelper.getInstance().downloadListener = new PathHelper.DownloadListener() {
            @Override
            public void onStart() {
                progressBar.setProgress(0);
                percentText.setText("Loading...0%");
            }

            @Override
            public void onProgress(float count) {
                // count is treated as a fraction of the whole, so 0.42 puts the bar at 42 and
                // shows "Loading...42%".
                progressBar.setProgress((int) (count * 100));
                percentText.setText("Loading..." + (int) (count * 100) + "%");
            }

            @Override
            public void onComplete() {
                PrefHelper.putBoolean(ThemeLdDownActivity.this, "norberex_isVideo", true);
                // The bar click handler compares against this exact text, so the two strings must
                // change together.
                percentText.setText("Apply it");
            }
        };

        PathHelper pathHelper = PathHelper.getInstance();

        String videoUrl = getIntent().getStringExtra("videourl");
        String fullVideoPath = getIntent().getStringExtra("fullEnPath");
        // These two extras are passed unchanged, together with the helper, to
        // PathHelper.DownloadCallback.
        String videoFileName = getIntent().getStringExtra("videoFileName");

        // Start the download tagged with this activity; progress goes to the listener above
        OkGo.<File>get(videoUrl).tag(this).execute(new PathHelper.DownloadCallback(pathHelper, fullVideoPath, videoFileName));


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        barLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label reads "Apply it" only after onComplete, so until then clicks on the
                // bar do nothing.
                if ("Apply it".equals(percentText.getText().toString())) {
                    Toast.makeText(ThemeLdDownActivity.this, "success", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the singleton so later download events no longer reach its
        // views.
        PathHelper.getInstance().downloadListener = null;

        // Cancel every queued and running call
        final OkGo okGo = OkGo.getInstance();
        // The loops go through the shared OkGo client's dispatcher, so they cancel every call on
        // that client, not only the one tagged with this activity.
        for (final Call call : okGo.getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (final Call call : okGo.getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
    }
}
