package com.norberex.screenthemes.colorcall.tview;

/**
 * One phone background: its drawable and the number shown under it.
 */
public class PhoneItem {
    public int drawableRes;
    public String number;

    public PhoneItem(int drawableRes, String number) {
        this.drawableRes = drawableRes;
        this.number = number;
    }
}
