/*
 * Defaults give white text without a shadow: the three colors start at 1 and every shadow value at
 * 0; callers set fields directly, and setShadowAlpha is the only setter.
 */
package com.lorsafen.android.games.graphics;

/**
 * Color and shadow of a text, as copied by TextObject.applyBaseStyle.
 *
 */
public class TextStyleBase {

    public float colorR = 1;
    public float colorG = 1;
    public float colorB = 1;
    public boolean hasShadow = false;
    public float shadowX = 0;
    public float shadowY = 0;
    public float shadowR = 0;
    public float shadowG = 0;
    public float shadowB = 0;
    public float shadowAlpha = 0;

    /**
     * Sets the alpha of the shadow.
     */
    public void setShadowAlpha( float alpha ) {
        this.shadowAlpha = alpha;
    }
}
