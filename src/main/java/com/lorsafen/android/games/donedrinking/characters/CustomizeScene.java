/*
 * Runs the customization flow as a state machine over an AnimatorStack of child screens: it pushes
 * a BodyConfig, then an EnvironmentSelectScreen, and on each update advances the screen on top.
 * Transitions happen only while the stack is empty, so each one waits for the previous child to
 * leave. Both child screens share the two resource packages, which are released when this animator
 * is destroyed, along with the black backdrop added in onStart.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.content.Context;
import android.net.Uri;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.hof.SettingsService;

/**
 * Customization flow: first the character selection screen, then the
 * background selection screen. Canceling the background screen returns to
 * the character selection screen.
 */
public final class CustomizeScene extends Animator {
	@Override
	protected void onUpdate(final long time) {
		// An empty stack means the child pushed by the last transition is gone, and that child's
		// fields are read to pick the next state.
		if (input.isEmpty()) {
			switch (state) {
			case justStarted:
				state = CustomizeState.chooseCharacter;
				// The stored flag is 0 only before the first launch, so only that launch writes it
				// back and asks the character screen for its pending fade.
				final int alreadyStarted = prefs.getInt(
						"customize_already_launched", 0);
				if (alreadyStarted == 0)
					prefs.putInt("customize_already_launched", 1);
				createCharacterScene(alreadyStarted == 0);
				break;
			case chooseCharacter:
				// The character screen's customizing flag decides between moving on to backgrounds
				// and ending the whole flow.
				if (currentScene.customizing) {
					currentScene = null;
					state = CustomizeState.chooseBackground;
					backgroundScene = new EnvironmentSelectScreen(renderer,
							this.assets17, this.assets18, context, input);
					input.push(backgroundScene);
				} else {
					destroy();
				}
				break;
			case chooseBackground:
				// Exit code 2 returns to character selection, 1 is a confirmation that sets done
				// and clears can_continue, and any other value exits without setting done.
				if (backgroundScene.exitCode == 2) {
					backgroundScene = null;
					state = CustomizeState.chooseCharacter;
					createCharacterScene(false);
				} else {
					if (backgroundScene.exitCode == 1) {
						done = true;
						prefs.putInt("can_continue", 0);
					}
					destroy();
				}
				break;
			}

		}
		// Every update starts pending children, updates only the top one, then removes any
		// destroyed ones.
		input.startPending();
		final Animator top = input.peek();
		if (top != null) {
			top.update(time);
		}
		input.popDestroyed();
	}

	public CustomizeScene(final Scene s, final Context context,
			final SettingsService prefs) {
		this.renderer = s;
		this.prefs = prefs;
		this.assets17 = new ResourcePackage(context, "17.pck");
		this.assets18 = new ResourcePackage(context, "18.pck");
		this.context = context;
	}

	private Animator createCharacterScene(final boolean firstTime) {
		currentScene = new BodyConfig(renderer, this.assets17, this.assets18,
				input, context);
		currentScene.pendingFade = firstTime;
		// A URI set through setPendingUri is applied once, to the next character screen created,
		// and then cleared.
		if (hasPendingUri) {
			currentScene.setCustomImage(pendingUri);
			hasPendingUri = false;
			pendingUri = null;
		}
		input.push(currentScene);
		return currentScene;
	}

	ResourcePackage assets17;
	ResourcePackage assets18;

	AnimatorStack input = new AnimatorStack();
	CustomizeState state = CustomizeState.justStarted;
	Context context;
	BodyConfig currentScene = null;
	EnvironmentSelectScreen backgroundScene = null;
	SettingsService prefs;
	public boolean done = false;

	@Override
	public void onStart() {
		final Quad blackQuad = new Quad(800, 480);
		blackQuad.setDepth(-10000);
		blackQuad.setColor(0, 0, 0);
		renderer.add(blackQuad, 3002703);
	}

	Scene renderer;

	public void setPendingUri(final Uri pendingUri) {
		this.pendingUri = pendingUri;
		this.hasPendingUri = true;
	}

	Uri pendingUri = null;
	boolean hasPendingUri = false;

	@Override
	public void onDestroy() {
		// Removes the backdrop by the same id that onStart used to add it.
		renderer.removeById(3002703);
		assets17.releaseAll();
		assets18.releaseAll();
	}
}
