/*
 * Runs the customize screens from the menu's Customize button on the live game. It covers the
 * character carousel, the editor with its camera and gallery requests, the face screen that fits a
 * photo, slot deletion, and the environment reel that starts a level. Picture answers are
 * delivered through device.photo. The scenes are read by reflection, from the activity's game
 * thread down to the customize screen's current scene, whose animators stack holds the open editor
 * or face screen on top. Two tests end and recreate the activity to check what the game restores
 * from settings after a cancelled picture request.
 */
package com.lorsafen.android.games.donedrinking.characters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorsafen.android.games.donedrinking.GameTestBase;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The customize screens as a user runs them from the menu's Customize button. */
public class CustomizeTest extends GameTestBase {

	/** Menu, Customize (on the character last played), and the first-visit how-to closed. */
	private void openCarousel(int lastCharacter) throws Exception {
		startToMenu();
		// Written after the menu is up, so the carousel opens on this slot.
		ServiceLocator.getSettings().putInt("currently_selected_character", lastCharacter);
		device.tap(400, 370);
		device.waitMs(2500);
		// The how-to shown on the first visit lists every step, and finding its last step confirms
		// it is open before the tap closes it.
		assertTrue(showing("Step 4. Select environment"));
		device.tap(100, 420);
		device.waitMs(1000);
	}

	/** Opens the editor on the first custom slot. */
	private CharacterEditScreen editFirstCustomSlot() throws Exception {
		// Slot 3 is the first custom slot, so Modify opens the editor on an empty character.
		openCarousel(3);
		device.tap(190, 445); // Modify
		device.waitMs(1500);
		return (CharacterEditScreen) carousel().animators.peek();
	}

	/** A photo as the camera or gallery would hand it over. */
	private File photo() throws Exception {
		File file = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		// Filled with one opaque colour, so the file is a readable PNG with visible pixels.
		bitmap.eraseColor(0xffc08060);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private BodyConfig carousel() throws Exception {
		Object thread = field(device.activity, "gameThread");
		Object loop = null;
		// The loop is found by the simple type name GameLoop among the thread's declared fields;
		// if several match, the last one wins, and if none matches, field() is handed a null owner
		// and fails.
		for (Field f : thread.getClass().getDeclaredFields()) {
			if (f.getType().getSimpleName().equals("GameLoop")) {
				f.setAccessible(true);
				loop = f.get(thread);
			}
		}
		return ((CustomizeScene) field(loop, "customizeScreen")).currentScene;
	}

	private static Object field(Object owner, String name) throws Exception {
		// The same search as in OptionsJobsTest: the object's own class first, then each
		// superclass.
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// in the superclass
			}
		}
	}

	@Test
	public void carouselSettlesOnAWholeSlotAndItsControlsFollow() throws Exception {
		openCarousel(0);
		assertTrue(showing("text \"Tipsy\""));
		device.drag(200, 300, 500, 300); // a fling to the right
		device.waitMs(2500);
		BodyConfig carousel = carousel();
		assertEquals(-carousel.scrollOffset, Math.round(-carousel.scrollOffset), 0);
		// There are ten slots: offset 3 gives (-3 + 10) % 10 = 7 and offset -13 gives (13 + 10) %
		// 10 = 3, and the +10 keeps a negative remainder in range.
		assertEquals(carousel.selectedIndex, ((int) -carousel.scrollOffset % 10 + 10) % 10);
		// a slot left of Tipsy is an empty custom slot: no name, no Next step
		assertTrue("slot " + carousel.selectedIndex, carousel.selectedIndex > 2);
		assertFalse(showing("text \"Tipsy\""));
		assertFalse(carousel.nextButton.isEnabled());

		device.tap(68, 57); // ?
		device.waitMs(1500);
		assertTrue(showing("How to customize"));
		device.tap(100, 420);
		device.waitMs(1000);
		device.tap(730, 40); // X
		device.waitMs(2000);
		// The label is matched together with its leading spaces, showing that X returned to the
		// menu.
		assertTrue(showing("text \"       Customize\""));
	}

	@Test
	public void newCharacterIsStoredAndShownAndCancelChangesNothing() throws Exception {
		CharacterEditScreen editor = editFirstCustomSlot();
		// Apply starts disabled on an empty slot.
		assertFalse(editor.applyButton.isEnabled());
		device.tap(400, 40); // the name field
		device.waitMs(800);
		for (int i = 0; i < 9; i++) {
			// Nine taps leave eight Qs, so the name keeps at most eight characters.
			device.tap(76, 219); // Q, one past the limit
		}
		device.tap(627, 439); // Enter
		device.waitMs(800);
		device.drag(200, 300, 500, 300); // body ring to the first body
		device.waitMs(800);
		device.tap(490, 150); // gallery
		Context context = RuntimeEnvironment.getApplication();
		// Only the pending request is peeked here; device.photo then answers it with the file.
		assertEquals("android.intent.action.PICK",
				Shadows.shadowOf(device.activity).peekNextStartedActivityForResult().intent.getAction());
		device.photo(photo());
		device.waitMs(1000);
		device.tap(50, 450); // closes the first-time hint
		device.waitMs(800);
		device.tap(753, 95); // the face screen's Apply
		device.waitMs(800);
		device.tap(610, 445); // Apply
		device.waitMs(2500);

		// The new character lands in slot 3 with body 0 and a face image for each of the four
		// heads.
		assertFalse(CustomizeStorage.isEmpty(3));
		assertEquals("QQQQQQQQ", CustomizeStorage.getName(3));
		assertEquals(0, CustomizeStorage.getBodyId(3));
		for (int head = 0; head < 4; head++) {
			assertNotNull(CustomizeStorage.loadFaceImage(context, 3, head));
		}
		assertTrue(showing("text \"QQQQQQQQ\""));
		assertTrue(carousel().nextButton.isEnabled());

		device.tap(190, 445); // Modify again, then Cancel after a new name
		device.waitMs(1500);
		device.tap(400, 40);
		device.waitMs(800);
		device.tap(112, 294);
		device.tap(627, 439);
		device.waitMs(800);
		// Cancel sits where Modify was, and neither the stored name nor the carousel label
		// changes.
		device.tap(190, 445); // Cancel
		device.waitMs(2000);
		assertEquals("QQQQQQQQ", CustomizeStorage.getName(3));
		assertTrue(showing("text \"QQQQQQQQ\""));
	}

	@Test
	public void cameraPhotoIsFittedAndCutIntoHeads() throws Exception {
		CharacterEditScreen editor = editFirstCustomSlot();
		device.tap(310, 150); // camera
		android.content.Intent capture = Shadows.shadowOf(device.activity).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera request carries an output location for the picture.
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		device.photo(photo());
		device.waitMs(1000);
		device.tap(50, 450);
		device.waitMs(800);
		FaceModifyScreen face = (FaceModifyScreen) carousel().animators.peek();
		device.drag(400, 240, 450, 260); // move
		device.drag(400, 30, 550, 50); // turn
		device.drag(740, 420, 740, 420); // hold the zoom arrow
		// A 50 px drag moves the face by about 50 px, within a tolerance of 60.
		assertEquals(450 - 400, face.faceSprite.getX() - 400, 60);
		assertTrue(0 != face.faceSprite.getRotation());
		assertTrue(face.faceSprite.getScaleY() > 1);
		device.tap(753, 95); // Apply
		device.waitMs(800);
		assertTrue(editor.hasCustomHeads);
		assertEquals(76, editor.headBitmaps[0].getWidth());
		assertEquals(64, editor.headBitmaps[1].getWidth());
		assertEquals(86, editor.headBitmaps[2].getWidth());
		assertTrue(editor.applyButton.isEnabled());
	}

	@Test
	public void cancelledCameraLeavesTheEditorAsItWas() throws Exception {
		CharacterEditScreen editor = editFirstCustomSlot();
		device.tap(310, 150);
		// A null answer comes back to the camera request as cancelled.
		device.photo(null);
		device.waitMs(1000);
		assertTrue(editor == carousel().animators.peek());
		assertFalse(editor.hasCustomHeads);
		assertFalse(editor.applyButton.isEnabled());
		// No FaceDragHandler line means the face screen never opened.
		assertFalse(showing("FaceDragHandler"));
		device.tap(490, 150); // the picker takes a new request
		device.photo(photo());
		device.waitMs(1000);
		assertTrue(showing("FaceDragHandler"));
	}

	@Test
	public void pictureThatIsNoImageLeavesTheEditorUsable() throws Exception {
		CharacterEditScreen editor = editFirstCustomSlot();
		device.tap(490, 150); // gallery
		File note = File.createTempFile("note", ".txt");
		// A text file is handed to an image request; the editor must stay on top and keep working.
		Files.writeString(note.toPath(), "not a picture");
		device.photo(note);
		device.waitMs(1000);
		assertTrue(editor == carousel().animators.peek());
		device.tap(490, 150);
		assertEquals("android.intent.action.PICK",
				Shadows.shadowOf(device.activity).peekNextStartedActivityForResult().intent.getAction());
	}

	/**
	 * The system ends the game while the camera or gallery is open; the game is opened again and
	 * gets the cancelled answer before it resumes.
	 */
	private void reopenWithCancelledPicture() throws Exception {
		Class<? extends Activity> game = device.activity.getClass();
		device.quit();
		// The new activity is only created, not resumed, so the result below arrives before
		// onResume, as it does when Android recreates an activity to deliver a result.
		device.controller = Robolectric.buildActivity(game).create();
		device.activity = device.controller.get();
		Shadows.shadowOf(device.activity).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
		device.resume();
		device.waitMs(2500);
	}

	@Test
	public void reopenedEditorShowsOnlyTheUnsavedHeadFigures() throws Exception {
		startToMenu();
		Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		for (int head = 0; head < 4; head++) {
			// Four heads are saved under slot -100 and has_unsaved_custom_heads is set, which is
			// the state the reopened editor is expected to pick up.
			CustomizeStorage.saveFaceImage(RuntimeEnvironment.getApplication(), -100, head, face);
		}
		ServiceLocator.getSettings().putBoolean("has_unsaved_custom_heads", true);
		ServiceLocator.getSettings().putInt("selected_roulette_char", 3);
		reopenWithCancelledPicture();
		assertTrue(((CharacterEditScreen) carousel().animators.peek()).hasCustomHeads);
		assertEquals(3, device.show().stream().filter(line -> line.startsWith("Group ")).count());
	}

	@Test
	public void reopenedFaceScreenWhosePhotoIsGoneReturnsToTheEditor() throws Exception {
		startToMenu();
		SettingsService settings = ServiceLocator.getSettings();
		settings.putBoolean("requesting_image_from_char_modify", false); // asked from the face screen
		// The stored photo URI points at a file that does not exist.
		settings.putString("face_modify_stored_uri", Uri.fromFile(new File("/nonexistent/photo.png")).toString());
		settings.putInt("selected_roulette_char", 3);
		reopenWithCancelledPicture();
		// With the photo gone, the face screen is not shown; the editor is on top and still
		// answers the gallery button.
		assertTrue(carousel().animators.peek() instanceof CharacterEditScreen);
		device.tap(490, 150); // gallery
		assertEquals("android.intent.action.PICK",
				Shadows.shadowOf(device.activity).peekNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void reelReleasedWhileScrollingKeepsTheAnimationThatMovesIt() throws Exception {
		openCarousel(0);
		device.tap(610, 445); // Next step on Tipsy
		device.waitMs(1500);
		// Released 600 ms before the check, while the reel is between places.
		device.drag(700, 250, 200, 250); // a quick swipe, let go while the reel scrolls
		device.waitMs(600);
		CoverFlow reel = ((CustomizeScene) field(loop(), "customizeScreen")).backgroundScene.coverFlow;
		// A fractional position shows the reel is still moving, and the animation moving it must
		// still be held.
		assertTrue("at " + reel.scrollPosition, reel.scrollPosition != Math.round(reel.scrollPosition));
		assertNotNull(reel.scrollAnimation);
	}

	@Test
	public void deleteEmptiesTheSlot() throws Exception {
		startToMenu();
		// Slot 3 is filled straight through CustomizeStorage, so the carousel opens on a saved
		// character.
		CustomizeStorage.setEmpty(3, false);
		CustomizeStorage.setName(3, "Bob");
		CustomizeStorage.setBodyId(3, 2);
		Context context = RuntimeEnvironment.getApplication();
		Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		for (int head = 0; head < 4; head++) {
			CustomizeStorage.saveFaceImage(context, 3, head, face);
		}
		ServiceLocator.getSettings().putInt("currently_selected_character", 3);
		device.tap(400, 370);
		device.waitMs(2500);
		device.tap(100, 420); // closes the how-to
		device.waitMs(3000); // the delete hint comes after 2 s
		assertTrue(showing("text \"Bob\""));
		// The delete control asks first, and answering No leaves the slot as it was.
		device.tap(505, 414);
		device.waitMs(1000);
		assertTrue(showing("delete character?"));
		device.tap(507, 323); // No
		device.waitMs(1000);
		assertFalse(CustomizeStorage.isEmpty(3));
		device.tap(505, 414);
		device.waitMs(1000);
		device.tap(297, 323); // Yes
		device.waitMs(1000);
		assertTrue(CustomizeStorage.isEmpty(3));
		// An emptied slot reads back the name "No name" and body 0, and it stays selectable.
		assertEquals("No name", CustomizeStorage.getName(3));
		assertEquals(0, CustomizeStorage.getBodyId(3));
		assertFalse(showing("text \"Bob\""));
		assertFalse(carousel().nextButton.isEnabled());
		assertTrue(carousel().items[3].selectable);
	}

	@Test
	public void environmentChoiceStartsALevelWithIt() throws Exception {
		openCarousel(0);
		device.tap(610, 445); // Next step on Tipsy
		device.waitMs(1500);
		assertTrue(showing("Select environment"));
		device.tap(60, 55); // Back
		device.waitMs(1500);
		assertTrue(showing("Select character"));
		device.tap(610, 445);
		device.waitMs(1500);
		device.tap(730, 40); // Close
		device.waitMs(1500);
		assertTrue(showing("text \"       Customize\""));

		device.tap(400, 370);
		device.waitMs(2000);
		device.drag(700, 300, 500, 300); // to Clumsy
		device.waitMs(2500);
		assertTrue(showing("text \"Clumsy\""));
		device.tap(610, 445);
		device.waitMs(1500);
		device.drag(600, 250, 450, 250); // one place on, from Savannah to Beach
		device.waitMs(1500);
		device.tap(610, 445); // Play
		device.waitMs(2500);
		assertEquals(2, ServiceLocator.getSettings().getInt("currently_selected_character", -1));
		// Clumsy is stored as character 2 and Beach as background 6.
		assertEquals(6, ServiceLocator.getSettings().getInt("currently_selected_background", -1));
		assertTrue(showing("Tries Left:"));
	}
}
