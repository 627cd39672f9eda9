package com.lorsafen.android.games.donedrinking;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.graphics.ImageSprite;

/**
 * Sprite drawn with a tinted custom blend mode.
 */
final class TintedSprite extends ImageSprite
{
    /**
     * Game class.
     */
    final DrinkingLevel level;

    /**
     * CTOR.
     *
     * @param    level    Main game class.
     */
    TintedSprite(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Apply alpha and color state.
     *
     * @param    gl    OpenGL pointer.
     */
    @Override
	protected final void applyAlphaState(GL10 gl)
    {
    	// The effective alpha is the sprite alpha times the effect alpha, e.g. 0.5 × 0.5 = 0.25,
    	// or the sprite alpha alone when there is no effect.
    	float tmpAlpha = alpha * ((getEffect() != null) ? getEffect().getAlpha() : 1.0f);

    	gl.glEnable(GL10.GL_BLEND);
    	// The blend is src × (1 - dst) + dst, so it only brightens. Because the colour is scaled
    	// by alpha below, an alpha of 0 leaves the screen unchanged.
    	gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ONE);
    	gl.glColor4f(colorR * tmpAlpha, colorG * tmpAlpha, colorB * tmpAlpha, tmpAlpha);
    }
}
