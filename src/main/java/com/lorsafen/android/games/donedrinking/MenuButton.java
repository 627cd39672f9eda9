/*
 * Builds a 325 by 50 menu row as a Group holding a background sprite, four text labels and an
 * optional icon sprite. The selected and pressed flags choose one of four background meshes and
 * the label styles in updateAppearance, which ButtonSelector calls when the selection changes. A
 * touch with ID 1 on the button plays the click sound and asks the selector to select it, so
 * selector must be assigned before touches arrive.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.TouchState;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.graphics.TouchResult;

final class MenuButton extends Group
{
	final GameScreen game;

	ImageSprite icon;
	ImageSprite backgroundSprite;

	TextObject titleLabel;
	TextObject subtitleLabel;
	TextObject leftLabel;
	TextObject rightLabel;

	Mesh normalImage;
	Mesh selectedImage;
	Mesh pressedImage;
	Mesh selectedPressedImage;

	TextStyle textNormal;
	TextStyle textSecondary;
	TextStyle textAlternate;
	TextStyle textDisabled;

	ButtonSelector selector;
	boolean selected;
	boolean pressed;

	public MenuButton(GameScreen game,
	                  Mesh normal,
	                  Mesh selected,
	                  Mesh pressed,
	                  Mesh selectedPressed,
	                  TextStyle normalTextStyle,
	                  TextStyle disabledTextStyle,
	                  TextStyle secondaryTextStyle,
	                  TextStyle alternateTextStyle )
	{
		// Builds a button with no icon, so labels keep their unindented positions and
		// setLabelsAndIndex never changes a frame.
		this(game, normal, selected, pressed, selectedPressed, normalTextStyle, disabledTextStyle, secondaryTextStyle, alternateTextStyle, null);
	}

	public MenuButton(GameScreen game,
					  Mesh normal,
					  Mesh selected,
					  Mesh pressed,
					  Mesh selectedPressed,
					  TextStyle normalTextStyle,
					  TextStyle disabledTextStyle,
					  TextStyle secondaryTextStyle,
					  TextStyle alternateTextStyle,
					  Mesh iconImage)
	{
		super(325f, 50f);

		this.selector = null;
		this.icon = null;
		this.selected = false;
		this.pressed = false;

		this.game = game;

		this.normalImage = normal;
		this.selectedImage = selected;
		this.textNormal = normalTextStyle;
		this.textDisabled = disabledTextStyle;
		this.textSecondary = secondaryTextStyle;
		this.textAlternate = alternateTextStyle;
		this.pressedImage = pressed;
		this.selectedPressedImage = selectedPressed;

		// Set background.
		this.backgroundSprite = new ImageSprite (this.normalImage, 0f, 0f, -1);
		this.addChild (this.backgroundSprite);

		// Item title label
		titleLabel = new TextObject ();
		titleLabel.applyStyle (this.textNormal);
		titleLabel.setPivot (1f, 1f);
		titleLabel.setPosition (35f, 25f);
		this.addChild (titleLabel);

		// Labels shift right when an icon is present.
		float indent = (iconImage == null) ? 0f : 50f;

		// Item subtitle label
		subtitleLabel = new TextObject ();
		subtitleLabel.applyStyle (this.textSecondary);
		subtitleLabel.setPivot (0f, 1f);
		// With an icon drawn at x 50, the subtitle and left label move from x 50 to x 100 so they
		// start past it; the title at x 35 and the right label at x 310 do not move.
		subtitleLabel.setPosition (50f + indent, 25f);
		this.addChild (this.subtitleLabel);

		// Left label.
		this.leftLabel = new TextObject();
		this.leftLabel.applyStyle (this.textNormal);
		this.leftLabel.setPivot (0f, 1f);
		this.leftLabel.setPosition (50f + indent, 50f);
		this.addChild (this.leftLabel);

		// Right label.
		this.rightLabel = new TextObject();
		this.rightLabel.applyStyle (this.textNormal);
		this.rightLabel.setPivot (1f, 1f);
		this.rightLabel.setPosition (310f, 50f);
		this.addChild (this.rightLabel);

		// Item icon
		if (iconImage != null)
		{
			this.icon = new ImageSprite (iconImage, 50f, 26f, 10 );
			this.icon.setPivot (0f, 1f);
			this.addChild (this.icon);
		}

		// Applies the starting unselected, unpressed look: normal mesh, normal title and subtitle
		// styles, and the disabled style on the left and right labels.
		this.updateAppearance ();
	}

	@Override
	protected final TouchResult handleTouch (TouchState touchState)
	{
		if ( (!touchState.isValid()) || (!isTouched())) // Only respond to valid touches on this button
		{
			return TouchResult.eNotMine;
		}

		// Only touch ID 1 triggers the click and the selection; any other valid touch on the
		// button is still reported as eConsumed.
		if (1 == touchState.getId())
		{
			this.game.clickSound.start ();
			this.selector.select (this);
		}

		return TouchResult.eConsumed;
	}

	final void setLabels (String title, String subtitle, String leftLabel, String rightLabel)
	{
		this.titleLabel.setText (title);
		this.subtitleLabel.setText (subtitle);
		this.rightLabel.setText (rightLabel);
		this.leftLabel.setText (leftLabel);
	}

	final void setLabelsAndIndex (String title, String subtitle, String leftLabel, String rightLabel, int iconIndex )
	{
		this.setLabels (title, subtitle, leftLabel, rightLabel);

		// Buttons built without an icon ignore iconIndex.
		if (this.icon != null)
		{
			this.icon.setFrame (iconIndex);
		}
	}

	final void updateAppearance ()
	{
		// Update the button's appearance based on the `selected` and `pressed` flags
		{
			// Example: selected but not pressed gives selectedImage; both flags set give
			// selectedPressedImage.
			Mesh image = this.selected ?
				(this.pressed ? this.selectedPressedImage : this.selectedImage)
				:
				(this.pressed ? this.pressedImage : this.normalImage);
			this.backgroundSprite.setTextureRegion (image);
		}

		// Left and right labels take the normal style only while pressed, whereas title and
		// subtitle switch to the disabled style whenever the button is selected or pressed, so the
		// two pairs swap looks on a press.
		this.leftLabel.applyBaseStyle (this.pressed ? this.textNormal : this.textDisabled);
		this.rightLabel.applyBaseStyle (this.pressed ? this.textNormal : this.textDisabled);
		this.titleLabel.applyBaseStyle (this.selected || this.pressed ? this.textDisabled : this.textNormal);
		this.subtitleLabel.applyBaseStyle (this.selected || this.pressed ? this.textDisabled : this.textNormal);
	}
}
