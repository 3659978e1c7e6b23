package com.norberex.screenthemes.colorcall.adapter;

/**
 * One button theme: its accept and decline images, and whether it is the chosen one.
 */
public class ThemeItem {
    public int accept;
    public int decline;
    public boolean selected;

    public ThemeItem(int accept, int decline, boolean selected) {
        this.accept = accept;
        this.decline = decline;
        this.selected = selected;
    }
}
