/*
 * Lets the user pick one of five accept/decline button styles from a vertical list, with the same
 * screen-width native express ad as the other screens. onCreate sizes and loads the ad, reads the
 * stored index to decide which row starts marked, and builds the adapter. When the adapter reports
 * a selection, the index is written to shared preferences and the selected flags are rewritten so
 * only that row is marked, then the whole list is rebound. The activity is also the click listener
 * for its close control.
 */
package com.norberex.screenthemes.colorcall.pactvity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.norberex.screenthemes.colorcall.R;
import com.norberex.screenthemes.colorcall.adapter.ThemeAdapter;
import com.norberex.screenthemes.colorcall.adapter.ThemeItem;
import com.norberex.screenthemes.colorcall.util.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so a single onClick handles the close control by view id.
 */
public class ThemeActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    /**
     * Shared with themeAdapter; the selection listener rewrites these items' selected flags and
     * hands the same list back to the adapter.
     */
    private List<ThemeItem> themes;

    // 声明原生广告视图
    NativeExpressAdView nativeAd;
    /**
     * Null-checked in onAdLoaded; a null placeholder leaves a loaded ad unshown.
     */
    RelativeLayout adPlaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        adPlaceholder = findViewById(R.id.themes_adplaceholder);
        nativeAd = new NativeExpressAdView(this);

        // 设置Banner尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Display width in dp, rounded and clamped to 280..1200; for example 1440 px at density
        // 4.0 gives 360 dp.
        int screenWidth = (int) ((metrics.widthPixels / getResources().getDisplayMetrics().density) + 0.5F);
        if (screenWidth < 280)
            screenWidth = 280;
        if (screenWidth > 1200)
            screenWidth = 1200;

        // Height is two thirds of the width minus 20, kept within 250..1200; 900 dp wide gives 600
        // - 20 = 580.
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
                    // Detaches the ad from any earlier parent before adding it, since a view that
                    // already has a parent cannot be added again; this empties that whole parent.
                    ViewParent parent = nativeAd.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                    adView.addView(nativeAd);
                    // Emptying the placeholder first keeps a single wrapper in it across repeated
                    // loads.
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }

            }
        });
        nativeAd.loadAd(new AdRequest.Builder().build());

        recyclerView = findViewById(R.id.themes_view);

        findViewById(R.id.themes_fin).setOnClickListener(this);

        themes = new ArrayList<ThemeItem>();

        // The stored theme (the first when none is stored) starts marked selected.
        int selected = PrefHelper.getInt(this, "norberex_theme");
        themes.add(new ThemeItem(R.drawable.accept1, R.drawable.decline1, selected == 0));
        themes.add(new ThemeItem(R.drawable.accept2, R.drawable.decline2, selected == 1));
        themes.add(new ThemeItem(R.drawable.accept3, R.drawable.decline3, selected == 2));
        themes.add(new ThemeItem(R.drawable.accept4, R.drawable.decline4, selected == 3));
        themes.add(new ThemeItem(R.drawable.accept5, R.drawable.decline5, selected == 4));

        recyclerView.setLayoutManager(new LinearLayoutManager(this)); // set LayoutManager to RecyclerView

        themeAdapter = new ThemeAdapter(themes, ThemeActivity.this);
        recyclerView.setAdapter(themeAdapter);

        themeAdapter.listener = new ThemeAdapter.OnThemeSelectedListener() {
            @Override
            public void onThemeSelected(int index) {
                // The index is stored under "norberex_theme" in the "PhSharedUtils" file, so
                // readers must use the same two names.
                SharedPreferences.Editor editor = getSharedPreferences("PhSharedUtils", MODE_PRIVATE).edit();
                // commit() writes synchronously, so the value is on disk before the rows are
                // redrawn.
                editor.putInt("norberex_theme", index);
                editor.commit();

                // Sets only the chosen row's flag and clears the rest; selecting 2 marks the third
                // row and unmarks the others, and an index beyond the list clears them all.
                for(int i=0; i<themes.size(); i++) {
                    if(index == i) {
                        themes.get(i).selected = true;
                    } else {
                        themes.get(i).selected = false;
                    }
                }

                themeAdapter.themes = themes;
                // notifyDataSetChanged rebinds every row, which is needed because both the newly
                // selected and the previously selected rows changed.
                themeAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Only the close control is handled; any other id passes through without effect.
        switch (view.getId()) {
            case R.id.themes_fin: {
                finish();
                break;
            }
        }
    }

}
