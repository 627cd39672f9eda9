package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.hof.TouchStatePool;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;

import java.util.EnumMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * A keyboard built from rows of character and function keys. Key presses go to one KeyListener.
 * Shift, alt layout and enabled flags live in KeyboardState and are reapplied by updateKeyStates.
 */
public class KeyboardView extends ContainerView {

    // Enabled state of control keys; keys which are not in the map are enabled
    final private Map keyEnabled = new EnumMap(KeyType.class);


    final private TouchStatePool touchProcessor = new TouchStatePool();
    /**
     * A single event taken from the pool once and refilled for every touch, instead of obtaining
     * one per event.
     */
    final private TouchState touchEvent = this.touchProcessor.obtain();


    // STATE:
    KeyboardState state;
    KeyListener listener;


    /**
     * Constructs the keyboard view
     * @param keys The keys, row by row
     * @param style The style of the keyboard
     * @param listener The listener which gets the key events
     */
    KeyboardView(final KeyButton[][] keys, final KeyboardStyle style, final KeyListener listener) {
        // These preconditions are asserts only, so nothing checks them when assertions are
        // disabled.
        assert(null != keys);
        assert(null != style);
        assert(null != listener);

        // Create state instance
        this.state = new KeyboardState(this);
        this.state.keys = keys;

        // Apply settings from style
        this.state.altLabelActive = style.altLabelActive;
        this.state.altLabel = style.altLabel;

        // Save the listener
        this.listener = listener;

        // Create keys
        this.createKeys(style);

        // Order matters here. Layout reads the sizes of the buttons that createKeys made, and
        // updateKeyStates needs both the buttons and the state.
        this.layoutKeys(style);

        // Update key states
        this.updateKeyStates();
    }


    /**
     * Create keys and set their listeners
     */
    private void createKeys(final KeyboardStyle style) {
        // Create keys
        for (final KeyButton[] row : this.state.keys) {
            for (final KeyButton key : row) {

                TextButton textButton = null;
                CharKey charKey = null;

                switch (key.type) {



                    case eCharKey:
                        // A shared background mesh, when supplied, replaces the three state
                        // textures.
                        if (null == style.charBackground)
                            charKey = new CharKey(style.normalTexture, style.pressedTexture, style.disabledTexture, style.charTextStyle, style.charKeyWidth, style.charKeyHeight, style.charNormalX, style.charNormalY, style.charSelectedX, style.charSelectedY, style.charDisabledX, style.charDisabledY, style.charPrimaryX, style.charPrimaryY, style.charSecondaryX, style.charSecondaryY);
                        else
                            charKey = new CharKey(style.charBackground, style.charTextStyle, style.charKeyWidth, style.charKeyHeight, style.charNormalX, style.charNormalY, style.charSelectedX, style.charSelectedY, style.charDisabledX, style.charDisabledY, style.charPrimaryX, style.charPrimaryY, style.charSecondaryX, style.charSecondaryY);
                        charKey.setListener(new CharKeyListener(this));
                        key.charButton = charKey;
                        break;




                    case eSpaceKey:
                        if (null == style.spaceBackground)
                            textButton = new TextButton(style.spaceNormalTexture, style.spacePressedTexture, style.spaceDisabledTexture);
                        else
                            textButton = new TextButton(style.spaceBackground);
                        // Space has its own listener, which reports it as a character.
                        textButton.setListener(new SpaceKeyListener(this));
                        key.functionButton = textButton;
                        break;



                    default:
                        // Only shift, backspace, enter and alt layout reach this branch. A type
                        // outside the inner switch would keep this label and get a null action.
                        String text = "_Unknown_";
                        Tickable action = null;

                        switch (key.type) {
                            case eShiftKey:
                                text = style.shiftLabel;
                                action = new ShiftKeyListener(this);
                                break;
                            case eBackspaceKey:
                                text = style.backspaceLabel;
                                action = new BackspaceKeyListener(this);
                                break;
                            case eEnterKey:
                                text = style.enterLabel;
                                action = new EnterKeyListener(this);
                                break;
                            case eAltLayoutKey:
                                text = style.altLabel;
                                action = new AltLayoutKeyListener(this);
                                break;
                        }

                        // Function keys draw their label with the style's TabStyle.
                        if (null == style.functionBackground) // Create normal button
                            textButton = new TextButton(style.functionNormalTexture, style.functionPressedTexture,  style.functionDisabledTexture, style.tabStyle, text);
                        else
                            textButton = new TextButton(style.functionBackground, style.tabStyle, text);

                        // Set a listener
                        textButton.setListener(action);
                        key.functionButton = textButton;
                        break;


                }

            }
        }
    }



    private boolean isKeyEnabled(final KeyType type) {
        // Types missing from the map count as enabled; setKeyEnabled only ever stores backspace
        // and enter.
        return !this.keyEnabled.containsKey(type) || ((Boolean)this.keyEnabled.get(type)).booleanValue();
    }





    private void layoutKeys(final KeyboardStyle style) {
        // Layout keys
        // Keys are horizontally left pivot, vertical linedup at middle
        // Create a container for rows
        this.state.rowLayouts = new Group[this.state.keys.length];

        int rowIndex = 0;

        // Do for each row...
        for (final KeyButton[] keyRow : this.state.keys) {
            // Create a layout for the row
            int controlIndex = 0;
            // Row width is the sum of key widths plus keySpacing between neighbours; e.g. widths
            // 40, 40 and 60 with spacing 4 give 140 + 8 = 148. Row height is the tallest key.
            float rowWidth = 0;
            float rowHeight = 0;

            for (final KeyButton key : keyRow) {
                VisualObject control;

                if (null != key.charButton)
                    control = key.charButton;
                else
                    control = key.functionButton;

                // Add the width
                rowWidth += control.getWidth();

                rowHeight = Math.max(rowHeight, control.getHeight());
            }

            // Add the piece between controls
            rowWidth += (keyRow.length - 1) * style.keySpacing;

            // Keys are centred vertically, so the two extra pixels split about evenly above and
            // below the tallest key.
            rowHeight += 2; // Pixel padding

            final Group rowContainer = new Group(rowWidth, rowHeight);
            // Rounded so keys sit on whole pixels; e.g. height 41 gives 21.
            final float verticalCenter = Math.round(rowHeight / 2.0f);
            float x = 0;

            for (final KeyButton key : keyRow) {
                VisualObject control = null;

                if (null != key.charButton)
                    control = key.charButton;
                else
                    control = key.functionButton;

                control.setPivot(0f, 0.5f);
                // Depth follows the key's index within its row.
                control.setDepth(controlIndex);
                // Cursed precise pixelising for OpenGL one more time...
                control.setPosition(x, verticalCenter);
                control.setCaptured(true); // Captured to parent which is a Group...

                rowContainer.addChild(control);

                // Advances by key width plus one spacing, matching the row width computed above.
                x += control.getWidth() + style.keySpacing;
                controlIndex++;
            }

            // Add container to containers for rows
            this.state.rowLayouts[rowIndex] = rowContainer;

            rowIndex++;
        }




        // Layout each row;
        // Layout all rows

        float keyboardWidth = 0;
        float keyboardHeight = 0;

        for (final Group g : this.state.rowLayouts) {
            keyboardWidth = Math.max(keyboardWidth, g.getWidth());

            keyboardHeight += g.getHeight();
        }

        // Pixel padding added
        keyboardWidth += 2;
        // Height is the sum of row heights plus rowSpacing between rows. Width is the widest row
        // plus two pixels.
        keyboardHeight += style.rowSpacing * (this.state.rowLayouts.length - 1);


        rowIndex = 0;
        float rowY = 0;
        this.state.keyboardLayout = new Group(keyboardWidth, keyboardHeight);
        // Rows are centred: pivot X 0.5 placed at this rounded midpoint gives shorter rows equal
        // margins.
        final float horizontalCenter = Math.round(keyboardWidth / 2.0f);


        // Then layout all rows...
        for (final Group rowContainer : this.state.rowLayouts) {
            rowContainer.setPivot(0.5f, 0);
            rowContainer.setDepth(rowIndex);
            rowContainer.setPosition(horizontalCenter, rowY);
            rowContainer.setCaptured(true); // Captured to parent which is a Group...

            this.state.keyboardLayout.addChild(rowContainer);

            // Rows stack downward from y 0, with one rowSpacing after each.
            rowY += rowContainer.getHeight() + style.rowSpacing;
            rowIndex++;
        }

        // Add to keyboard!
        super.addChild(this.state.keyboardLayout);
    }


    /**
     * Reapplies labels and enabled state to every key; call it after any change to shift, alt
     * layout or keyEnabled. In the normal layout, character keys are always enabled. In the alt
     * layout, keys flagged disabled are turned off too. Function keys also need keyEnabled.
     */
    final void updateKeyStates() {
        for (final KeyButton[] row : this.state.keys) {
            for (final KeyButton key : row) {
                // Update key labels; depending whether the shift is pressed and whether we are using alt
                switch (key.type) {
                    case eCharKey:
                        // The normal layout follows shifted and the alt layout follows
                        // shiftLocked, so each layout keeps its own shift state.
                        if (!this.state.altLayout) {
                            if (!this.state.shifted)
                                key.charButton.setChar(key.normalChar);
                            else
                                key.charButton.setChar(key.shiftChar);
                        }
                        else {
                            if (!this.state.shiftLocked)
                                key.charButton.setChar(key.altChar);
                            else
                                key.charButton.setChar(key.altShiftChar);
                        }
                        break;
                    case eAltLayoutKey:
                        if (this.state.altLayout)
                            key.functionButton.setText(this.state.altLabelActive);
                        else
                            key.functionButton.setText(this.state.altLabel);
                        break;
                }


                // == Update key status (enabled / disabled) ==
                // Depending on whether it is "character" key, to be shut down by front-end or alternate layout is not active or not
                if (this.state.altLayout)
                    if (null != key.charButton)
                        key.charButton.setEnabled(!key.disabled);
                    else
                        key.functionButton.setEnabled(!key.disabled && this.isKeyEnabled(key.type));

                else if (null != key.charButton)
                    key.charButton.setEnabled(true);
                else
                    key.functionButton.setEnabled(this.isKeyEnabled(key.type));




            }
        }
    }



    /**
     * Enables or disables BackspaceKey or EnterKey (other key types are rejected)
     * @param key Must be either, KeyType.eBackspaceKey or KeyType.eEnterKey
     * @param enabled If true, the key will be enabled unless it is disabled in the alternative layout. If false, key will be disabled
     */
    public final void setKeyEnabled(final KeyType key, final boolean enabled) {
        if (null == key)
            throw new IllegalArgumentException("Key type is null");

        if (KeyType.eBackspaceKey != key && KeyType.eEnterKey != key)
            throw new IllegalArgumentException("Illegal control key type");

        // Stored flags persist across layout switches; updateKeyStates applies them at once.
        this.keyEnabled.put(key, enabled);

        this.updateKeyStates();
    }






    @Override
    public final void draw(final GL10 gl) {
        this.state.keyboardLayout.render(gl);
    }



    @Override
    protected final TouchResult handleInput(final TouchState touched) {
        // Rebuilds the event with this view's local coordinates for both pointers before handing
        // it to the layout group.
        this.touchProcessor.set(this.touchEvent, touched.isValid(), touched.isClicked(), touched.getId(), super.localX, super.localY, touched.getTapCount(), super.secondLocalX, super.secondLocalY);

        // Forward touched event
        return this.state.keyboardLayout.dispatchTouch(this.touchEvent);
    }


    @Override
    public final float getHeight() {
        // The size comes from the layout group built in layoutKeys.
        return this.state.keyboardLayout.getHeight();
    }


    @Override
    public final float getWidth() {
        return this.state.keyboardLayout.getWidth();
    }


    @Override
    protected final void onEnabledChanged() {
        // Nothing to do
    }

}
