package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.TextStyle;

/**
 * An object of this class contains properties such as textures, text styles, labels and spacing which are shared among the keys of a keyboard
 */
final class KeyboardStyle {

    /**
     * Character key geometry and text placement, passed unchanged to each CharKey.
     */
    float charDisabledX;
    float charDisabledY;
    float charPrimaryX, charPrimaryY;
    float charKeyWidth, charKeyHeight, charNormalX, charNormalY;
    float charSelectedX, charSelectedY;
    float charSecondaryX, charSecondaryY;

    // Textures for char keys
    MeshData normalTexture, pressedTexture, disabledTexture;
    // Textures for functional keys (such as alt layout, enter and backspace) - separated from character keys in case they are of different size
    MeshData functionNormalTexture, functionPressedTexture, functionDisabledTexture;
    // Textures for the space key
    MeshData spaceNormalTexture, spacePressedTexture, spaceDisabledTexture;


    Mesh charBackground; // A background shared among all character keys; used instead of the textures when supplied
    /**
     * Like charBackground, each of these replaces the matching function or space textures when
     * set.
     */
    Mesh functionBackground;
    Mesh spaceBackground;


    // Text rendering
    TextStyle textStyle;
    TextStyle charTextStyle;

    // Function key labels
    TabStyle tabStyle;
    /**
     * Labels for the function keys; altLabel and altLabelActive also seed the keyboard state.
     */
    String shiftLabel;
    String backspaceLabel;
    String enterLabel;
    String altLabel;
    String altLabelActive;

    // Spacing...
    float keySpacing;
    /**
     * keySpacing separates keys within a row; rowSpacing separates rows.
     */
    float rowSpacing;



}
