package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.TextStyle;

/**
 * A TabStyle defines properties such as font, anchor point and render position for normal, selected and disabled tabs
 */
public final class TabStyle {

    public final TextStyle textStyle;
    public final float anchorX, anchorY;
    public final float normalX, normalY;
    public final float selectedX, selectedY;
    public final float disabledX, disabledY;


    /**
     * Create a tab style where the anchor is set to the middle of the text.
     * Normal and disabled text is placed at y 29, selected text at y 33.
     * @param textStyle A text style which will determine font, color, shadow etc...
     * @param normalX The horizontal text position within normal and disabled tabs
     * @param selectedX The horizontal text position within the selected tab
     */
    public TabStyle(final TextStyle textStyle, final float normalX, final float selectedX) {
        // Anchor Y 0.5 puts the text's middle on its position. Disabled tabs reuse the normal
        // position.
        this(textStyle, 0.5f, normalX, 29f, selectedX, 33f, normalX, 29f);
    }


    /**
     * Use manual positions for both selected and unselected text.
     * The anchor point X will be set to the mid-point, the anchor point Y will be set to 0; disabled tabs use the normal position.
     * @param textStyle A text style which will determine font, color, shadow etc...
     * @param normalX The horizontal text position within normal and disabled tabs
     * @param normalY The vertical text position within normal and disabled tabs
     * @param selectedX The horizontal text position within the selected tab
     * @param selectedY The vertical text position within the selected tab
     */
    public TabStyle(final TextStyle textStyle, final float normalX, final float normalY, final float selectedX, final float selectedY) {
        // Unlike the three-argument form, anchor Y is 0 here. Disabled tabs again reuse the normal
        // position.
        this(textStyle, 0f, normalX, normalY, selectedX, selectedY, normalX, normalY);
    }


    /**
     * Anchor X is always 0.5 whichever public constructor is used; only anchor Y varies.
     */
    private TabStyle(final TextStyle textStyle, final float anchorY, final float normalX, final float normalY, final float selectedX, final float selectedY, final float disabledX, final float disabledY) {
        // Only the text style is checked; the positions may take any value.
        if (null == textStyle)
            throw new IllegalArgumentException("Text style is null");

        this.textStyle = textStyle;

        this.anchorX = 0.5f;
        this.anchorY = anchorY;

        this.normalX = normalX;
        this.normalY = normalY;
        this.selectedX = selectedX;
        this.selectedY = selectedY;

        this.disabledX = disabledX;
        this.disabledY = disabledY;
    }

}
