package com.lorsafen.android.games.donedrinking;

import android.util.FloatMath;

import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.keyboard.KeyListener;
import com.lorsafen.android.games.keyboard.KeyType;

/**
 * Handles every key for NameEntryScene. It edits the buffer, submits on Enter, then resyncs the
 * Enter and Erase keys, the label and the cursor.
 */
final class NameKeyListener implements KeyListener {
	NameKeyListener(NameEntryScene owner, String defaultName) {
		this.owner = owner;
		this.defaultName = defaultName;
	}

	final NameEntryScene owner;
	final String defaultName;

	@Override
	public final void onKey(KeyType type, char code) {
		boolean clicked = true;
		switch (type) {
		case eBackspaceKey:
			// check if we have characters to delete
			int length = owner.nameBuffer.length();
			if (0 < length) {
				owner.nameBuffer.deleteCharAt(length - 1);
			}
			break;
		case eCharKey:
			// check if we can insert one more character
			if (owner.nameBuffer.length() < owner.maxNameLength) {
				owner.nameBuffer.append(code);
			} else {
				clicked = false;
				owner.neaSound.start();
			}
			break;
		case eEnterKey:
			// submit the typed name, or the default one if nothing was typed
			if (0 < owner.nameBuffer.length()) {
				String playerName = owner.nameBuffer.toString();
				owner.submitScore(playerName);
				owner.prefs.putString("last_player_name", playerName);
			} else {
				owner.submitScore(defaultName);
			}
			// Blocks input again during the exit. The panel drops 620 after a 500 ms delay, and
			// the 600 + 500 ms task ends as the panel stops, when ExitTimerListener destroys the
			// scene.
			owner.background.setCaptured(true);
			owner.addTaskDelayed(new MoveTween(600, 400, 480 + 620, owner.panel), 500);
			owner.addTask(new MoveTween(500, 0, -owner.panel.getHeight() + 100, owner.banner));
			NotifyingTask exitTimer = new NotifyingTask(600 + 500);
			exitTimer.setListener(new ExitTimerListener(owner));
			owner.addTask(exitTimer);
			owner.adDisappearSound.start();
			break;
		default:
			break;
		}

		if (clicked) {
			owner.clickSound.start();
		}

		// handle button enable,disable
		boolean isEmpty = 0 == owner.nameBuffer.length();
		boolean canEnter = isEmpty;
		if (!isEmpty) {
			for (int i = 0; i < owner.nameBuffer.length(); ++i) {
				canEnter |= (owner.nameBuffer.charAt(i) != ' ');
			}
		}
		owner.keyboard.setKeyEnabled(KeyType.eEnterKey, canEnter);
		owner.keyboard.setKeyEnabled(KeyType.eBackspaceKey, !isEmpty);

		// update text display
		if (0 < owner.nameBuffer.length()) {
			owner.nameLabel.setText(owner.nameBuffer.toString());
			owner.nameLabel.setColor(0, 0, 0);
			if (owner.nameBuffer.length() >= owner.maxNameLength) {
				owner.cursor.setVisible(false);
			} else {
				owner.cursor.setVisible(true);
			}
			// The label is centred, so the cursor x is half its width rounded up plus 2: a width
			// of 101 gives 51 + 2 = 53.
			float extendWidth = FloatMath.ceil(owner.nameLabel.getWidth() / 2.0f) + 2.0f;
			owner.cursor.setPosition(extendWidth, -35);
		} else {
			owner.nameLabel.setText(defaultName);
			owner.nameLabel.setColor(0.5f, 0.5f, 0.5f);
			owner.cursor.setVisible(false);
		}
	}
}
