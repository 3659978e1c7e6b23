package com.norberex.screenthemes.colorcall.tview;

/**
 * One call theme: its pictures and its video.
 */
public class ThemeItem {
    public String smallImageUrl;
    public String bigImageUrl;
    public String videoUrl;

    public ThemeItem(String smallImageUrl, String bigImageUrl, String videoUrl) {
        this.smallImageUrl = smallImageUrl;
        this.bigImageUrl = bigImageUrl;
        this.videoUrl = videoUrl;
    }
}
