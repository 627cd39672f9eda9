package com.lorsafen.android.games.keyboard;

import android.view.MotionEvent;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.QuadSprite;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a single-character key on a keyboard
 * 
 */
public class CharKey extends ContainerView {
	/**
	 * All of the background "pads" (the background graphics for the key).
	 * alternatePad is only visible when the key is disabled.
	 */
	private VisualObject normalPad, selectedPad, alternatePad;
	private final float width, height;			//The key's size
	private TextObject primaryLabel,			//UI primary and secondary labels
					   secondaryLabel;
	/**
	 * One-element buffer reused by setChar to build the label text. It holds '\0' until setChar is
	 * called, and the listener receives chars[0].
	 */
	private char[] chars = new char[]{'\0'};	//The character drawn by both labels
												//Secondary label is only drawn when pressed.
	private boolean held = false;				//Is the key currently pressed
	private OptionCallback listener = null;		//The char listener (if any)


	/**
	 * Creates a key whose state pads are frames of a single image.
	 */
	public CharKey(Mesh padFrames, TextStyle primaryTextStyle, float keyWidth, float keyHeight,
				   float normalX, float normalY,
				   float selectedX, float selectedY,
				   float disabledX, float disabledY,
				   float primaryX, float primaryY,
				   float secondaryX, float secondaryY) {
		// These asserts only run with assertions enabled; the MeshData constructor throws instead.
		// The vertex count is used as the frame count: frame 0 is normal, 1 is pressed and the
		// optional 2 is disabled.
		assert padFrames != null && (2 == padFrames.getVertexCount() || 3 == padFrames.getVertexCount());
		assert primaryTextStyle != null;
		assert 0 < keyWidth && 0 < keyHeight;

		width = keyWidth;
		height = keyHeight;

		//Create graphic elements
		ImageSprite normal = new ImageSprite(padFrames, normalX, normalY, 0),
					selected = new ImageSprite(padFrames, selectedX, selectedY, 0),
					disabled = new ImageSprite(padFrames, disabledX, disabledY, 0);

		//Setup all of the state sprites (pad graphics)
		normal.setFrame(0);
		selected.setFrame(1);

		if (3 == padFrames.getVertexCount()) {
			//Disabled frame is explicitly set
			disabled.setFrame(2);
		} else {
			//Disabled state is generated from normal frame at half opacity
			disabled.setFrame(0);
			disabled.setAlpha(0.5f);
		}

		normalPad = normal;
		selectedPad = selected;
		alternatePad = disabled;

		// Must run after the three pads are assigned, because it adds them as children.
		initLabels(primaryTextStyle, primaryX, primaryY, secondaryX, secondaryY);
	}


    public CharKey(MeshData normalPad, MeshData selectedPad, MeshData disabledPad,
                   TextStyle primaryTextStyle, float keyWidth, float keyHeight,
                   float normalX, float normalY,
                   float selectedX, float selectedY,
                   float disabledX, float disabledY,
                   float primaryX, float primaryY,
                   float secondaryX, float secondaryY) {
        // disabledPad is optional; only the normal and selected pads are required.
        if (null == normalPad || null == selectedPad) {
            throw new IllegalArgumentException("Normal and selected state pads can't be null");
        }

        if (null == primaryTextStyle) {
            throw new IllegalArgumentException("Text style for char can't be null");
        }

        if (0 >= keyWidth || 0 >= keyHeight) {
            throw new IllegalArgumentException("Key size can't be <= 0 for any dimension");
        }

        width = keyWidth;
        height = keyHeight;

        //Create graphic elements
        final QuadSprite normal = new QuadSprite(normalPad, normalX, normalY, 0),
                selected = new QuadSprite(selectedPad, selectedX, selectedY, 0);
        /**DISABLED state may be explicitly set or reuse NORMAL state at 50 percent opacity.*/
        QuadSprite disabled;

        if (null != disabledPad) {
            disabled = new QuadSprite(disabledPad, disabledX, disabledY, 0);
        } else {
            // Without a disabled pad the normal mesh is reused, but it is still placed at the
            // disabled position.
            disabled = new QuadSprite(normalPad, disabledX, disabledY, 0);
            disabled.setAlpha(0.5f);
        }

        this.normalPad = normal;
        this.selectedPad = selected;
        alternatePad = disabled;

        initLabels(primaryTextStyle, primaryX, primaryY, secondaryX, secondaryY);
    }

	/**Initialize shared text label objects*/
	private void initLabels(final TextStyle s, final float xn, final float yn, final float xs, final float ys) {
		//Create primary label
		primaryLabel = new TextObject();
		primaryLabel.applyStyle(s);
		primaryLabel.setPivot(0.5f, 0.5f); //Pivot at center
		primaryLabel.setPosition(xn, yn);

		//Create secondary label
		secondaryLabel = new TextObject();
		secondaryLabel.applyStyle(s);
		secondaryLabel.setPivot(0.5f, 0.5f); //Pivot at center
		secondaryLabel.setPosition(xs, ys);

		//Children control draw states (normal/pressed/disabled image, primary label, secondary label)
		addChild(normalPad);
		addChild(selectedPad);
		addChild(alternatePad);
		addChild(primaryLabel);
		addChild(secondaryLabel);
	}


	/**
	 * Both labels always show the same single character, and a new String is built on every call.
	 */
	public final void setChar(final char c) {
		chars[0] = c;

		String text = new String(chars);

		primaryLabel.setText(text);
		secondaryLabel.setText(text);
	}


	public final void setListener(final OptionCallback listener) {
		this.listener = listener;
	}


	//=======================================================================
	//Internal methods and VisualObject/UIObject overrides
	//=======================================================================

	@Override
	public final void draw(final GL10 gl) {
        // This push is matched by the final pop, so the caller's matrix is unchanged once draw
        // returns.
        gl.glPushMatrix();
        
		//Draw state sprites
		if (isEnabled()) {
			if (!held) {
				normalPad.render(gl);
			} else {
				selectedPad.render(gl);
			}
		} else {
			alternatePad.render(gl);
		}
        
		//Draw secondary label (depending on if key is pressed)
		if (held) {
            // Pop then push restores the starting matrix for the secondary label and keeps one
            // entry pushed for the final pop.
            gl.glPopMatrix();
            gl.glPushMatrix();
            secondaryLabel.render(gl);
		}

		//Draw primary label		
        gl.glPopMatrix();
        // Rendered after the last pop, so the primary label uses the caller's matrix and is drawn
        // over the pad and the secondary label.
        primaryLabel.render(gl);
	}


	/**
	 * The first touched event that is neither UP nor CANCEL sets held. Leaving the key while held
	 * releases it without selecting a character.
	 */
	@Override
	protected final TouchResult handleInput(final TouchState e) {
		if (e.isValid()) {
			if (this.isTouched()) {
				//Touched state

				final int action = e.getId();
				if (MotionEvent.ACTION_CANCEL == action) {
					//Consume event so this is not activated.
					//Grab is concluded if key was PRESSED.
					if (held) {
						held = false;
						return TouchResult.eGrabFinishedConsumed;
					} else {
						return TouchResult.eConsumed;
					}
				} else if (MotionEvent.ACTION_UP == action) {
					//If receiver exists then pass char to UI.
					//Grab is concluded and event is consumed.
					held = false;
					// The character is sent on every touched ACTION_UP, whether or not a press was
					// recorded. The grab is reported as finished either way.
					if (listener != null) {
						listener.onOptionSelected(chars[0]);
					}
					return TouchResult.eGrabFinishedConsumed;
				} else {
					//If NOT PRESSED then consume event and set as pressed (begins a grab).
					//If PRESSED then just consume event (grab continues).
					if (!held) {
						held = true;
						return TouchResult.eGrabBegin;
					} else {
						return TouchResult.eConsumed;
					}
				}
			} else {
				//Untouched state while the key was pressed.
				//DOES NOT consume event so this could apply to some other widget.
				//Grab finished (in this widget).
				if (held) {
					held = false;
					return TouchResult.eGrabFinishedNotMine;
				}
			}
		}

		//Not pressed (or already released): don't consume the event
		return TouchResult.eNotMine;
	}


	//=======================================================================
	//Interface methods
	//=======================================================================


	@Override
	public final float getHeight() {
		return height;
	}


	@Override
	public final float getWidth() {
		return width;
	}


	/**
	 * Nothing is cached per state, because draw reads isEnabled on every frame.
	 */
	@Override
	protected final void onEnabledChanged() {}
}
