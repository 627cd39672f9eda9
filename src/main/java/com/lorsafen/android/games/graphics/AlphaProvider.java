package com.lorsafen.android.games.graphics;

/**
 * Supplies an additional alpha multiplier for a visual object
 *
 */
public interface AlphaProvider {
    /**
     * 
     * @return alpha multiplier
     */
    float getAlpha();
    /**
     * Called when the depth of the owning object changes
     */
    void onChanged();
}
