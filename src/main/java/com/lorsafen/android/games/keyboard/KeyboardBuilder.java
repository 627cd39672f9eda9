package com.lorsafen.android.games.keyboard;

import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.TextStyle;

/**
 * Convenience class for generating a keyboard.
 *
 */
public final class KeyboardBuilder {
	private KeyboardStyle metrics; //Rendering properties
	private KeyButton[][] rows; //Keys (columns) defined for each row
	private int rowIndex, keyIndex; //Current construction/edit row/key


	//=======================================================================
	//Methods called during keyboard construction
	//=======================================================================

	public final void start() {
		//Check preconditions
		assert null == rows;

		//Allocate static data
		rows = new KeyButton[4][];
		// There are always exactly four rows. startRow asserts that no fifth row is opened, and
		// build asserts that all four were started.
		metrics = new KeyboardStyle();

		//Initialize state
		rowIndex = -1;

		//Tracks which render assets have been defined; checked in build
		hasTextStyle = hasImage = hasLabelStyle = hasPads =
				hasShiftTextStyle = hasShiftPads = hasSizes = false;
	}


	/**
	 * These flags are only checked by an assert in build, so with assertions disabled a missing
	 * asset is not caught here.
	 */
	private boolean hasPads, 		//Has key-pads been defined yet?
					hasImage,
					hasTextStyle,	//Has key-text text-style been defined yet?
					hasLabelStyle,
					hasShiftPads,
					hasShiftTextStyle,
					hasSizes;


	public final void setPads(final MeshData normal,
							  final MeshData pressed,
							  final MeshData disabled) {
	   	//Normal and selected texture state can't be null

        if (normal == null || pressed == null) {
			throw new IllegalArgumentException("Pads for normal and selected state can't be null");
        }

   		//Set key-pad style
   		metrics.functionNormalTexture = normal;
   		metrics.functionPressedTexture = pressed;
   		// disabled may be null; only normal and pressed are checked.
   		metrics.functionDisabledTexture = disabled;
   		
   		//Remove background image
   		metrics.functionBackground = null;

        hasPads = true;
    }
	   	
	public final void setTextStyle(final TextStyle textStyle) {
   		if (textStyle == null) {
            throw new IllegalArgumentException("Text style for key can't be null");
   		}

        // The metrics below are fixed values written on every call. They are not derived from
        // textStyle.
        metrics.charTextStyle = textStyle;

        //Fixed text metrics for character keys
        metrics.charKeyWidth = 70.0f;
        metrics.charKeyHeight = 70.0f;
		metrics.charNormalX = -15.0f;
		metrics.charNormalY = -80.0f;

        metrics.charSelectedX = -15.0f;
		metrics.charSelectedY = -80.0f;

        metrics.charDisabledX = -15.0f;
		metrics.charDisabledY = -80.0f;

		metrics.charPrimaryX = 30.0f;
		metrics.charPrimaryY = 35.0f;
				
        metrics.charSecondaryX = 30.0f;
		metrics.charSecondaryY = -39.0f;
		
		hasTextStyle = true;
	}

   	
   	public final void setLabelStyle(final TabStyle labelStyle) {
   		if (labelStyle == null) {
            throw new IllegalArgumentException("Text style for key can't be null");
   		}
   		
      	metrics.tabStyle = labelStyle;

        hasLabelStyle = true;
    }

	
	public final void setShiftPads(final MeshData normal,
							  	   final MeshData pressed,
							  	   final MeshData disabled) {
	   	//Normal and selected texture state can't be null

        if (normal == null || pressed == null) {
			throw new IllegalArgumentException("Pads for normal and selected state can't be null");
        }

   		//Set key-pad style
   		metrics.spaceNormalTexture = normal;
   		metrics.spacePressedTexture = pressed;
   		metrics.spaceDisabledTexture = disabled;
   		
   		//Remove background image
   		metrics.spaceBackground = null;

        hasShiftPads = true;
    }
	

	public final void setShiftTextStyle(final TextStyle textStyle) {
   		if (textStyle == null) {
            throw new IllegalArgumentException("Text style for key can't be null");
   		}
        
        metrics.textStyle = textStyle;
        
        hasShiftTextStyle = true;
    }


	/**Add a shift key*/
	public final void addShiftKey() {
		checkRowCapacity();
		KeyButton shiftKey = new KeyButton(KeyType.eShiftKey, true);
		addKey(shiftKey);
	}
	
	
	/**Add a backspace key*/
	public final void addBackspaceKey() {
		checkRowCapacity();
		KeyButton backspaceKey = new KeyButton(KeyType.eBackspaceKey, false);
		addKey(backspaceKey);
	}


	/**Add an alternate layout key*/
	public final void addAltLayoutKey() {
		checkRowCapacity();
		KeyButton altKey = new KeyButton(KeyType.eAltLayoutKey, false);
		addKey(altKey);
	}

	
	/**Add a space key*/
	public final void addSpaceKey() {
		checkRowCapacity();
		KeyButton spaceKey = new KeyButton(KeyType.eSpaceKey, false);
		addKey(spaceKey);
	}
	
	
	/**Add an enter key*/
	public final void addEnterKey() {
		checkRowCapacity();
		KeyButton enterKey = new KeyButton(KeyType.eEnterKey, false);
		addKey(enterKey);
	}

   	
	public final void setSizes() {
   		metrics.keySpacing = 2.0f; //Uniform key-spacing
		metrics.rowSpacing = 3.0f; //Uniform row-spacing. Gap between two rows.
	
		hasSizes = true;
	}


	/**Add a key for using default style*/
	public final void addCharKey(final char primary, final char secondary, final char alternate, final boolean disabled) {
		checkRowCapacity();

		KeyButton key = new KeyButton(KeyType.eCharKey, primary, secondary, alternate, disabled);
		addKey(key);
	}


	/**Helper method - add a key to the current row*/
	private void addKey(final KeyButton key) {
		// keyIndex is pre-incremented. startRow sets it to -1, so the first key of a row lands at
		// index 0.
		assert null != key;

		//Store keydata in current edit row and move to next
		rows[rowIndex][++keyIndex] = key;
	}


	/**
	 * This is an assert only. With assertions disabled, adding past the row length or before the
	 * first startRow throws ArrayIndexOutOfBoundsException in addKey, and adding before start
	 * throws NullPointerException.
	 */
	private void checkRowCapacity() {
		//Make sure this is a row with space to allow addition of a single key
		assert 0 <= rowIndex && keyIndex < rows[rowIndex].length - 1;
	}
	

	public final void startRow(final int keys) {
		//Check preconditions
		assert 0 < keys;
		assert rowIndex < rows.length - 1;
		// The previous row must be full: after startRow(10) and ten added keys, keyIndex is 9,
		// which equals length - 1.
		assert -1 == rowIndex || keyIndex == rows[rowIndex].length - 1;

		//Move to the next row
		++rowIndex;
		keyIndex = -1;

        rows[rowIndex] = new KeyButton[keys];
	}


	public final void setImage(final Mesh image) {
		//Check preconditions
		if (null == image) {
            throw new IllegalArgumentException("Image for key can't be null");
        }
		// Accepts the same 2 or 3 frame counts that the CharKey Mesh constructor asserts.
		if (2 > image.getVertexCount() || 3 < image.getVertexCount()) {
            throw new IllegalArgumentException("Image for key must have exactly 2 or 3 frames");
        }

   		//Set key-pad style
   		metrics.charBackground = image;

   		//Release all other rendering data - this can overwrite whatever was set prior to this
   		metrics.normalTexture = null;
   		metrics.pressedTexture = null;
   		metrics.disabledTexture = null;

        hasImage = true;
   	}


	public final KeyboardView build(final String shiftCaption, final String backspaceCaption, final String enterCaption, final String capsEnabledCaption, final String capsDisabledCaption, final KeyListener listener){
		//Check preconditions

		//Captions and listener are required
		assert null != shiftCaption && null != backspaceCaption && null != enterCaption && null != capsEnabledCaption && null != capsDisabledCaption;
		assert null != listener;

		//Save captions
		metrics.shiftLabel = shiftCaption;
		metrics.backspaceLabel = backspaceCaption;
		metrics.enterLabel = enterCaption;
		metrics.altLabelActive = capsEnabledCaption;
		metrics.altLabel = capsDisabledCaption;

		//Create the keyboard view to return (to the caller)
		assert null != rows && null != metrics;
		// Together with the previous assert, this requires all four rows to be started and the
		// last one to be completely filled.
		assert rowIndex == rows.length - 1;
		assert keyIndex == rows[rowIndex].length - 1;

		//All static render assets have been defined
		assert hasTextStyle && hasImage && hasLabelStyle && hasPads && hasShiftTextStyle && hasShiftPads && hasSizes;

		KeyboardView kb = new KeyboardView(rows, metrics, listener);

		//Clear metrics, rows and return the object.
		//"Building" keyboard without calling start is illegal.
		rows = null;
		metrics = null;

		return kb;
    }
}
