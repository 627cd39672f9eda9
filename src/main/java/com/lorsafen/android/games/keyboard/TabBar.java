package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TouchResult;

import javax.microedition.khronos.opengles.GL10;

/**
 * A TabBar widget is essentially a row of tab items; only one item can be selected at a time
 */
public final class TabBar extends ChoiceControl {

    private TabMode mode;
    private TabStyle style;

    private final Mesh normalImage;
    private final Mesh selectedImage;

    private final Mesh unselectedImage;

    private final ImageSprite[] tabImages;
    private final TextObject[] tabTexts;

    /**
     * Alpha for every tab image while the bar is disabled; enabled tabs are reset to 1.
     */
    private final float dimAlpha;

    private float width, height;

    private final float[] tabOffsets;


    /**
     * Constructs a tabs object
     * @param mode The rotation mode indicating where the tab bar will be located. Must be left, right or top; bottom mode is currently not supported
     * @param normalImage The image which represents the tab in normal state; it is also used for disabled tabs. Note that the width of normal and selected images must be the same
     * @param selectedImage The image which represents the tab in selected state. Note the width of selected and normal images must be the same
     * @param tabIndent The indent (in pixels) between tabs (i.e.: the orientation specific width of places where no image is rendered)
     * @param style The style affects font and text position on selected and unselected tabs; anchor point and disabled text position are also set
     * @param text A list of texts; number of items determines the number of tabs
     */
    public TabBar(final TabMode mode, final Mesh normalImage, final Mesh selectedImage, final int tabIndent, final TabStyle style, final String... text) {
        // The number of texts sets optionCount, and every per-tab array below is sized from it.
        super(text.length);

        if (null == mode)
            throw new IllegalArgumentException("Tabs mode is null");

        // Bottom tabs is currently not supported (concerning input and rendering)
        if (TabMode.eBottom == mode)
            throw new UnsupportedOperationException("Bottom tabs mode is not supported");

        if (null == normalImage || null == selectedImage || null == style)
            throw new IllegalArgumentException("Image for Normal or Selected state or text style is null. Images for Normal and Selected states as well as text style is required.");

        // Equal widths keep the tab offsets valid whichever image a tab currently shows.
        if (normalImage.getWidth() != selectedImage.getWidth())
            throw new IllegalArgumentException("Width of images for different states are not equal");

        if (0 > tabIndent)
            throw new IllegalArgumentException("Tabs indend < 0");

        // Copy data
        this.mode = mode;
        this.style = style;
        this.normalImage = normalImage;
        this.selectedImage = selectedImage;

        // TODO: Here you could provide both images
        this.unselectedImage = normalImage;
        this.tabImages = new ImageSprite[this.optionCount];
        this.tabTexts = new TextObject[this.optionCount];

        this.dimAlpha = 0.5f;

        // Calculate the width and height of the control
        final float maxWidth = this.optionCount * this.normalImage.getWidth() + (this.optionCount - 1) * tabIndent;
        // The strip is optionCount widths plus optionCount - 1 indents long; e.g. 3 tabs 100 wide
        // with indent 4 give 3*100 + 2*4 = 308. Its thickness is the tallest image.
        final float maxHeight = Math.max(this.normalImage.getHeight(), Math.max(this.selectedImage.getHeight(), this.unselectedImage.getHeight()));

        // Left and right bars are drawn rotated, so their width and height are swapped.
        switch (this.mode) {
            case eTop:
            case eBottom:
                this.width = maxWidth;
                this.height = maxHeight;
                break;
            default:
                this.width = maxHeight;
                this.height = maxWidth;
                break;
        }

        // Create the tab image definitions
        final float tabWidth = this.normalImage.getWidth();
        this.tabOffsets = new float[this.optionCount];

        for (int i = 0; i < this.optionCount; i++) {
            // Offsets along the strip: with width 100 and indent 4 the tabs start at 0, 104 and
            // 208.
            this.tabOffsets[i] = i * (tabWidth + tabIndent);

            // Placed at y = maxHeight with pivot (0, 1), so tabs of different heights share the
            // edge at maxHeight.
            final ImageSprite image = new ImageSprite(this.normalImage, this.tabOffsets[i], maxHeight, 0, GL10.GL_LINEAR);
            image.setPivot(0f, 1f);

            final TextObject textObject = new TextObject();
            textObject.applyStyleAndText(style.textStyle, text[i]);
            textObject.setPivot(style.anchorX, style.anchorY);

            // Store image and show it
            this.tabImages[i] = image;
            this.tabTexts[i] = textObject;
            super.addChild(image);
            super.addChild(textObject);
        }

        // Update visible state of the tabs according to current selection
        this.updateTabs();
    }


    /**
     * Reapplies image, alpha and text position of every tab from the enabled state and the current
     * selection. Style X positions are relative to each tab's offset.
     */
    private void updateTabs() {
        for (int i = 0; i < this.optionCount; i++) {
            if (super.isEnabled()) {
                if (i != super.getSelection()) {
                    this.tabImages[i].setTextureRegion(this.normalImage);
                    this.tabTexts[i].setPosition(this.style.normalX + this.tabOffsets[i], this.style.normalY);
                }
                else {
                    this.tabImages[i].setTextureRegion(this.selectedImage);
                    this.tabTexts[i].setPosition(this.style.selectedX + this.tabOffsets[i], this.style.selectedY);
                }

                // Undoes the dimming that a previous disabled state applied.
                this.tabImages[i].setAlpha(1.0f);
            }
            else {
                // While disabled, no tab shows as selected and all of them are dimmed.
                this.tabImages[i].setTextureRegion(this.unselectedImage);
                this.tabImages[i].setAlpha(this.dimAlpha);
                this.tabTexts[i].setPosition(this.style.disabledX + this.tabOffsets[i], this.style.disabledY);
            }
        }
    }



    @Override
    protected final void onEnabledChanged() {
        this.updateTabs();
    }

    @Override
    protected final void onSelectionChanged() {
        this.updateTabs();
    }


    /**
     * The transforms map the unrotated strip onto the control's bounds: left maps (u, v) to (v,
     * height - u), right maps it to (width - v, u).
     */
    @Override
    public final void draw(final GL10 gl) {
        // Update transformations
        // Orientation should be independend, always render from top left to bottom right without any rotation...
        switch (this.mode) {
            case eLeft:
                gl.glTranslatef(0, this.height, 0);
                gl.glRotatef(-90f, 0, 0, 1f);
                break;
            case eRight:
                gl.glTranslatef(this.width, 0, 0);
                gl.glRotatef(90f, 0, 0, 1f);
                break;
            default:
                // No transformation needed for default situation; origin of the control is anchored at top-left
                break;
        }

        // All images are rendered before any text. Push and pop keep one render's transform from
        // reaching the next.
        for (final ImageSprite t : this.tabImages) {
            // Push the transformation stack
            gl.glPushMatrix();

            t.render(gl);
            // Pop the transformation stack
            gl.glPopMatrix();
        }

        for (final TextObject t : this.tabTexts) {
            // Push the transformation stack
            gl.glPushMatrix();

            t.render(gl);
            // Pop the transformation stack
            gl.glPopMatrix();
        }
    }



    @Override
    protected final TouchResult handleInput(final TouchState touched) {
        final TouchResult ret;

        // Any valid touch on the bar is consumed, even one that misses every tab.
        if (touched.isValid() && super.isTouched()) {
            float x = 0, y = 0;

            // Reverses the rotation from draw, so hit tests run in the strip where the tab images
            // were laid out.
            switch (this.mode) {
                case eLeft:
                    x = this.height - super.localY;
                    y = super.localX;
                    // Swap width and height
                    break;
                case eRight:
                    x = super.localY;
                    y = this.width - super.localX;
                    break;
                default:
                    x = super.localX;
                    y = super.localY;
                    break;
            }

            // Only pointer id 0 changes the selection; other pointers are consumed with no effect.
            if (0 == touched.getId()) {
                // Check selected
                for (int i = 0; i < this.optionCount; i++)
                    if (i != super.getSelection() && this.tabImages[i].containsPoint(x, y)) {
                        super.setSelection(i, true);
                        break;
                    }
            }

            ret = TouchResult.eConsumed;
        }
        else
            ret = TouchResult.eNotMine;

        return ret;
    }


    @Override
    public final float getHeight() {
        return this.height;
    }

    @Override
    public final float getWidth() {
        return this.width;
    }

}
