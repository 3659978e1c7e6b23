/*
 * Shows a three-column grid of twelve phone pictures, along with a native express ad and an
 * interstitial. All setup runs once in onCreate. The native ad is sized from the screen width and
 * loaded, and its listener moves the ad view into the placeholder only after a load succeeds. The
 * interstitial is loaded up front and reloaded each time it is closed, so the grid's click
 * listener can show it whenever one is ready. A tap opens PhRossShowActivity with the tapped
 * item's drawable resource id under the key "roseurl", and the close control finishes the screen.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.norberex.screenthemes.colorcall.R;
import com.norberex.screenthemes.colorcall.adapter.PhoneAdapter;
import com.norberex.screenthemes.colorcall.tview.PhoneItem;

import java.util.ArrayList;
import java.util.List;

public class PhRoseActivity extends AppCompatActivity {

    /**
     * Backing list handed to PhoneAdapter; the click listener indexes it by adapter position, so
     * both must refer to the same list in the same order.
     */
    private List<PhoneItem> phones = new ArrayList<>();
    private RecyclerView recyclerView;
    private PhoneAdapter phoneAdapter;

    // 声明原生广告视图
    NativeExpressAdView nativeAd;
    /**
     * Looked up in onCreate before the ad load starts; onAdLoaded still checks it for null, and a
     * null placeholder means a loaded ad is never attached.
     */
    RelativeLayout adPlaceholder;

    // 声明插屏广告
    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ph_rose);

        adPlaceholder = findViewById(R.id.phrose_adplaceholder);
        nativeAd = new NativeExpressAdView(this);

        // 设置Banner尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Converts the display width from pixels to dp, rounding to nearest by adding 0.5 before
        // truncation, then clamps it to 280..1200 dp; for example 1080 px at density 3.0 gives 360
        // dp.
        int screenWidth = (int) ((metrics.widthPixels / getResources().getDisplayMetrics().density) + 0.5F);
        if (screenWidth < 280)
            screenWidth = 280;
        if (screenWidth > 1200)
            screenWidth = 1200;

        // Height is two thirds of the width less 20, kept within 250..1200; 360 dp wide gives
        // 360*2/3 - 20 = 220, which is raised to 250, while 600 dp wide gives 380.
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
                    // Inflating with the placeholder as root but attachToRoot false gives the
                    // wrapper the placeholder's layout params without adding it yet.
                    FrameLayout adView = (FrameLayout) inflater.inflate(R.layout.adxnativ_layout, adPlaceholder, false);
                    adPlaceholder.setVisibility(View.VISIBLE);
                    adView.removeAllViews();
                    // A view can have only one parent, so on a repeated load the ad is detached
                    // from its old wrapper before addView, which would otherwise throw; this
                    // clears every child of that old parent.
                    ViewParent parent = nativeAd.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                    adView.addView(nativeAd);
                    // Clearing the placeholder first keeps a single wrapper in it however many
                    // times onAdLoaded fires.
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }

            }
        });
        nativeAd.loadAd(new AdRequest.Builder().build());

        // 设置插屏广告展示
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next interstitial as soon as one is dismissed, so a later tap can
                // show a fresh one.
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

        phones.add(new PhoneItem(R.drawable.phone1, "001-555-010-0101"));
        phones.add(new PhoneItem(R.drawable.phone2, "001-555-010-0102"));
        phones.add(new PhoneItem(R.drawable.phone3, "001-555-010-0103"));
        phones.add(new PhoneItem(R.drawable.phone4, "001-555-010-0104"));
        phones.add(new PhoneItem(R.drawable.phone5, "001-555-010-0105"));
        phones.add(new PhoneItem(R.drawable.phone6, "02-555-5555"));
        phones.add(new PhoneItem(R.drawable.phone7, "09-555-5555"));
        phones.add(new PhoneItem(R.drawable.phone8, "001-555-010-0106"));
        phones.add(new PhoneItem(R.drawable.phone9, "004-555-010-0106"));
        phones.add(new PhoneItem(R.drawable.phone10, "004-555-010-0106"));
        phones.add(new PhoneItem(R.drawable.phone11, "004-555-010-0106"));
        phones.add(new PhoneItem(R.drawable.phone12, "004-555-010-0106"));

        recyclerView = findViewById(R.id.phrose_recycle);

        // Three columns in a vertical grid; rows fill left to right in list order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // With nested scrolling off, the grid does not pass scroll deltas to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager); // set LayoutManager to RecyclerView

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new SpacingDecoration());

        phoneAdapter = new PhoneAdapter(phones, PhRoseActivity.this);
        recyclerView.setAdapter(phoneAdapter);
        phoneAdapter.itemClickListener = new PhoneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen opens on every tap; the interstitial below is an extra,
                // skipped when none has finished loading.
                Intent intent = new Intent(PhRoseActivity.this, PhRossShowActivity.class);
                // Passes the item's int drawable resource id; PhRossShowActivity reads the same
                // "roseurl" key with getIntExtra, so both must change together.
                intent.putExtra("roseurl", phones.get(position).drawableRes);
                startActivity(intent);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        };

        findViewById(R.id.phrose_fin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }



    /**
     * Adds a fixed 20-pixel gap to the left and bottom of every item and none to the top or right;
     * the value is raw pixels, so the gap looks smaller on denser screens.
     */
    public final class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 20;

        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = spacing;
        }
    }

}
