/*
 * A mutable style with in and out text, each with an alternative form, plus a pivot and an alpha.
 * Every accessor synchronizes on the instance. Each setter of a text pair nulls its partner, so
 * through these setters at most one member of a pair is non-null. Defaults are pivot 0.5 and alpha
 * 1.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class TextStyle {
    public synchronized float getPivot() {
        return this.pivot ;
    }

    public synchronized void setPivot(float pivot) {
        this.pivot = pivot;
    }

    public synchronized String getTextIn() {
        return this.textIn ;
    }

    /**
     * 与textInAlt互斥，设置后清除textInAlt
     */
    public synchronized void setTextIn(String textIn) {
        // Passing null clears both textIn and textInAlt, which KeyframeBlender relies on to blank
        // the text.
        this.textIn = textIn;
        this.textInAlt= null;
    }

    public synchronized String getTextOut() {
        return this.textOut;
    }

    /**
     * 与textOutAlt互斥，设置后清除textOutAlt
     */
    public synchronized void setTextOut(String textOut) {
        this.textOut = textOut;
        this.textOutAlt = null;
    }

    public synchronized String getTextInAlt() {
        return this.textInAlt;
    }

    /**
     * 与textIn互斥，设置后清除textIn
     */
    public synchronized void setTextInAlt(String textInAlt) {
        this.textInAlt= textInAlt;
        this.textIn= null;
    }

    public synchronized String getTextOutAlt() {
        return this.textOutAlt;
    }

    /**
     * 与textOut互斥，设置后清除textOut
     */
    public synchronized void setTextOutAlt(String textOutAlt) {
        this.textOutAlt= textOutAlt;
        this.textOut= null;
    }

    public synchronized float getAlpha() {
        return this.alpha ;
    }

    /**
     * @param alpha 透明度
     */
    public synchronized void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    private String textIn, textOut, textInAlt, textOutAlt;
    /**
     * GlFilterDrawer uploads pivot as iIntensity and alpha as iOpacity.
     */
    private float pivot = .5f, alpha = 1.0f;
}
