package com.norberex.screenthemes.colorcall.tview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView that the theme screens play their clips in.
 */
public class PhVideoView extends VideoView {
    public PhVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
