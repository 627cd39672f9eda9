package com.lorsafen.android.games.keyboard;

import android.view.MotionEvent;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.QuadSprite;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TouchResult;
import com.lorsafen.android.games.graphics.VisualObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * Image button that supports text labels.
 * 
 * 
 */
public final class TextButton extends ContainerView {
	/**
	 * Object for each supported button state (or null if state is not supported)
	 */
	private VisualObject normalImage, selectedImage, disabledImage;
	/**
	 * Indicates button is in the pressed state.
	 */
	private boolean pressed = false;

	/**
	 * Width and height of button
	 */
	private float width, height;

	/**
	 * Button is marked as dirty if state requires properties of text label
	 * and images (position, alpha) be updated (as a result of enable or touch state
	 * changes).
	 */
	private boolean dirty = true;

	/**
	 * Text rendering style information
	 */
	private TabStyle labelStyle;
	/**
	 * Text label using labelStyle metrics
	 */
	private TextObject label;

	private final ActionTrigger actionType;

	/**
	 * The single-image forms slice frames 0, 1 and 2 as normal, selected and disabled, and they
	 * act on ACTION_UP.
	 */
	public TextButton(final Mesh image) {
		this(ActionTrigger.eActionOnUp, MeshFactory.sliceMesh(image, 0), MeshFactory.sliceMesh(image, 1), MeshFactory.sliceMesh(image, 2), null, null);
	}

	public TextButton(final Mesh image, final TabStyle style, final String text) {
		this(ActionTrigger.eActionOnUp, MeshFactory.sliceMesh(image, 0), MeshFactory.sliceMesh(image, 1), MeshFactory.sliceMesh(image, 2), style, text);
	}

    public TextButton(final MeshData normalQuad, final MeshData selectedQuad, final MeshData disabledQuad) {
        this(ActionTrigger.eActionOnUp, normalQuad, selectedQuad, disabledQuad, null, null);
    }

    public TextButton(final MeshData normalQuad, final MeshData selectedQuad, final MeshData disabledQuad, final TabStyle style, final String text) {
        this(ActionTrigger.eActionOnUp, normalQuad, selectedQuad, disabledQuad, style, text);
    }

	/**
	 * This form has no disabled image and no label; the caller chooses the trigger type.
	 */
	public TextButton(final ActionTrigger triggerType, final Mesh normalframes, final Mesh selectedframes) {
        this(triggerType, normalframes, selectedframes, null, null, null);
    }

	private TextButton(final ActionTrigger triggerType, final Mesh normalframes, final Mesh selectedframes, final Mesh disabledframes, final TabStyle style, final String text) {
		if (null == normalframes || null == selectedframes) {
			throw new IllegalArgumentException("Normal or Selected state image is null. Both are required.");
		}

		//Text style and text should both be provided or both be null
		if ((null == style) ^ (null == text)) {
			throw new IllegalArgumentException("One of text style or text is null. Both must be provided or ommitted together");
		}

		if (null != text && 0 == text.length()) {
			throw new IllegalArgumentException("Text specified but lenght is 0");
		}

        labelStyle = style;

		actionType = triggerType;

		normalImage = new ImageSprite(normalframes, 0, 0, 0, GL10.GL_LINEAR);
		selectedImage = new ImageSprite(selectedframes, 0, 0, 0, GL10.GL_LINEAR);
		if (null != disabledframes) {
			disabledImage = new ImageSprite(disabledframes, 0, 0, 0, GL10.GL_LINEAR);
		}

        // Must run after the images exist, because the button size is derived from them.
        setupLabel(text);
	}

    private TextButton(final ActionTrigger triggerType, final MeshData normalQuad, final MeshData selectedQuad, final MeshData disabledQuad, final TabStyle style, final String text) {
        if (null == normalQuad || null == selectedQuad) {
            throw new IllegalArgumentException("Normal or Selected state image is null. Both are required.");
        }

        //Text style and text should both be provided or both be null
        if ((null == style) ^ (null == text)) {
            throw new IllegalArgumentException("One of text style or text is null. Both must be provided or ommitted together");
        }

        if (null != text && 0 == text.length()) {
            throw new IllegalArgumentException("Text specified but lenght is 0");
        }

        labelStyle = style;

        actionType = triggerType;

        normalImage = new QuadSprite(normalQuad, 0, 0, 0);
        selectedImage = new QuadSprite(selectedQuad, 0, 0, 0);
        if (null != disabledQuad) {
            disabledImage = new QuadSprite(disabledQuad, 0, 0, 0);
        }

        setupLabel(text);
    }

    /**
     * The size is the largest state image in each dimension, and a missing disabled image counts
     * as 0. For example, widths 64 and 70 with no disabled image give a width of 70.
     */
    private void setupLabel(final String text) {
        if (null != text) {
            label = new TextObject();
            label.applyStyle(labelStyle.textStyle);
            label.setText(text); //Set this last after all properties changed
        }

        //Overall button bounding box is the largest box of all images
        width = Math.max(normalImage.getWidth(), Math.max(selectedImage.getWidth(), (null != disabledImage) ? disabledImage.getWidth() : 0));
        height = Math.max(normalImage.getHeight(), Math.max(selectedImage.getHeight(), (null != disabledImage) ? disabledImage.getHeight() : 0));

        //Set pivot of label
        if (null != label){
            label.setPivot(labelStyle.anchorX, labelStyle.anchorY);
        }

        addChild(normalImage);
        addChild(selectedImage);
        addChild(disabledImage);
        addChild(label);
    }

	private void setPressed(final boolean isPressed) {
		// Only a real change marks the button dirty, so repeated events do not force label
		// updates.
		if (pressed != isPressed) {
			pressed = isPressed;
			dirty = true;
		}
	}
	
	/**
	 * Changing the text does not set dirty, because the label position depends only on button
	 * state.
	 */
	public final void setText(final String text) {
		if (null == label) {
			throw new IllegalStateException("Button created with no text support");
		}
		
		if (null == text || 0 == text.length()) {
			throw new IllegalArgumentException("Text is null or empty string");
		}
		
		label.setText(text);
	}


    // VisualObject overrides

    @Override
	public final void draw(final GL10 gl) {
		if (dirty) {
			//Update position and state of text label
			if (null != label) {
				if (isEnabled()) {
					if (pressed) {
						//Pressed state
						label.setPosition(labelStyle.selectedX, labelStyle.selectedY);
					} else {
						//Released state
						label.setPosition(labelStyle.normalX, labelStyle.normalY);
					}
				} else {
					//Disabled state
					label.setPosition(labelStyle.disabledX, labelStyle.disabledY);
				}
			}

			//Normal sprite is drawn at half opacity when disabled and there is no disabled image
			if (isEnabled()) {
				if (!pressed) {
					// Restores full opacity after a disabled period that lowered it to 0.5.
					normalImage.setAlpha(1.0f);
				}
			} else {
				if (null == disabledImage) {
					normalImage.setAlpha(0.5f);
				}
			}
		}

        // The push/pop wraps only the image, so any matrix change made while drawing it does not
        // reach the label.
        gl.glPushMatrix();

        if (isEnabled()) {
			//Just take care of states in the proper order for conditional drawing
			if (pressed) {
				selectedImage.drawWithPivot(gl);
			} else {
				normalImage.drawWithPivot(gl);
			}
		} else {
			//Fall back to the normal image when there is no disabled image
			if (null == disabledImage) {
				normalImage.drawWithPivot(gl);
			} else {
				disabledImage.drawWithPivot(gl);
			}
		}

        //Restore pivot location
        gl.glPopMatrix();

		//Draw text label if it exists
		if (null != label) {
            // The label is drawn after the image, so it appears on top.
            label.render(gl);
		}
	}
	


	//===============================================================================
	//Input handling and UI controls
	//===============================================================================

	@Override
	protected final TouchResult handleInput(final TouchState e) {
		if (e.isValid()) {
			if (isTouched()) {
				//Touched state here.

				final int action = e.getId();
				if (MotionEvent.ACTION_CANCEL == action) {
					//Consume event so this is not activated.
					//Grab is concluded if widget holds a "grab".

					if (pressed) {
						setPressed(false);
						return TouchResult.eGrabFinishedConsumed;
					} else {
						return TouchResult.eConsumed;
					}
				} else if (MotionEvent.ACTION_UP == action) {
					//Grab is concluded if button was pressed.
					//Action is only performed on ACTION_UP if trigger is eActionOnUp.

					if (pressed) {
						setPressed(false);
						//Calls listeners
						if (ActionTrigger.eActionOnUp == actionType) {
							// Only eActionOnUp fires here, and only if a press was recorded. An UP
							// without a prior press is consumed without any action.
							notifyListener();
						}
						return TouchResult.eGrabFinishedConsumed;
					} else {
						return TouchResult.eConsumed;
					}
				} else {
					//If NOT PRESSED then consume event and set as pressed (begins a grab).
					if (!pressed) {
						// Actions fire only on the event that begins the press: eActionOnDown on
						// DOWN, and eActionOnDragAndDown on DOWN or MOVE. Later events while
						// pressed fire nothing.
						setPressed(true);
						//Calls listeners

						if (MotionEvent.ACTION_MOVE == action && ActionTrigger.eActionOnDragAndDown == actionType) {
							notifyListener();
						} else if (MotionEvent.ACTION_DOWN == action && ActionTrigger.eActionOnUp != actionType) {
							notifyListener();
						}

						return TouchResult.eGrabBegin;
					} else {
						//If PRESSED then just consume event (grab continues).
						return TouchResult.eConsumed;
					}
				}
			} else {
				//Untouched state while the button was pressed.
				//DOES NOT consume event so this could apply to some other widget.
				//Therefore, not released either. Grab finished.
				if (pressed) {
					// Leaving the button releases it without firing any action.
					setPressed(false);
					return TouchResult.eGrabFinishedNotMine;
				}
			}
		}

		return TouchResult.eNotMine;
	}

    //UI_Object interface methods

    @Override
	public final float getHeight() {
		return height;
	}

    @Override
	public final float getWidth() {
		return width;
	}

    //VisualObject interface methods

    @Override
	protected final void onEnabledChanged() {
		// Makes the next draw reposition the label and recompute the opacity of the normal image.
		dirty = true;
	}
}
