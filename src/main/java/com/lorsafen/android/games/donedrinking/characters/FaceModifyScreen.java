/*
 * Screen where the player fits a photo under a head-shaped guide before it is cut out. onStart
 * builds the scene (backdrop, the guide for shapeIndex, buttons, the photo sprite, drag and zoom
 * handlers); onUpdate fades the overlay, zooms while moveDirection is set and swaps in a newly
 * chosen photo; buildMaskBitmap replays the on-screen transform onto the full photo and applies a
 * mask's alpha. The action and listener classes work directly on this object's fields, and every
 * scene object is added under id 3003016 so that onDestroy can remove them together. saveState and
 * the restoring flag carry the photo and its layout across a trip to pick a new picture.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import com.lorsafen.android.games.donedrinking.InputBlocker;
import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

final class FaceModifyScreen extends Animator {
	final Scene scene;
	final AudioPlayer clickSound;
	final ResourcePackage textures, fonts;
	final Context context;
	/**
	 * Source of the current photo; buildMaskBitmap decodes the full image again from it, and
	 * saveState stores it.
	 */
	Uri photoUri;
	Texture photoTexture;
	/**
	 * Width over height of the current photo; since the texture is always 1024x1024, the sprite's
	 * x scale is this times its y scale to bring the proportions back.
	 */
	float aspectRatio;
	final CharacterEditScreen resultListener;
	final AnimatorStack screenManager;

	FaceDragHandler faceDragger;
	ImageSprite faceSprite, overlaySprite, leftArrow, rightArrow;
	/**
	 * Alpha of the guide overlay, held between 0.3 and 1.0 by onUpdate.
	 */
	float overlayAlpha = 0.3f;
	/**
	 * While this is -1 or 1, onUpdate shrinks or grows the face on every frame.
	 */
	int moveDirection = 0;
	/**
	 * Index into the three-entry mask tables in onStart, so it must be 0, 1 or 2.
	 */
	int shapeIndex;
	/**
	 * awaitingImage is set by the camera and gallery actions and cleared by onUpdate once the
	 * camera manager reports a result.
	 */
	boolean awaitingImage = false, restoring = false;
	boolean showIntro;
	/**
	 * Set by the apply, discard and proceed actions and removed again by onResume.
	 */
	InputBlocker loadingOverlay = null;
	Texture maskTexture = null;

	public FaceModifyScreen(final Scene scene, final AnimatorStack screenManager, final ResourcePackage fonts, final ResourcePackage textures,
			final Context context, Uri uri, final CharacterEditScreen listener, final int shape) {
		this.shapeIndex = shape;
		this.scene = scene;
		this.textures = textures;
		this.fonts = fonts;
		this.context = context;
		resultListener = listener;
		this.screenManager = screenManager;
		photoUri = uri;
		clickSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
	}

	@Override
	public void onStart() {
		// Add background
		scene.add(new ImageSprite(textures.getTextureRegion(40), 0, 0, 10000), 3003016);

		// add the left and right edge sprites
		ImageSprite temp;
		temp = new ImageSprite(textures.getTextureRegion(38), 0, 0, 10001);
		temp.setCaptured(true);
		scene.add(temp, 3003016);
		temp = new ImageSprite(textures.getTextureRegion(39), 800, 0, 10001);
		temp.setCaptured(true);
		temp.setPivot(1,0);
		scene.add(temp, 3003016);

		// Parallel tables indexed by shapeIndex: the guide image and its screen position.
		String maskNames[] = {"shape_man.png", "shape_woman.png", "shape_monkey.png"};
		int maskXs[] = {215, 196, 183};
		int maskYs[] = {36, -9, 15};
		Bitmap maskBmp = null;
		try {
			InputStream stream = context.getAssets().open("masks/"+maskNames[shapeIndex]);
			maskBmp = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException ex) {
			// not loaded, continue without the mask overlay
			ex.printStackTrace();
		}
		// A missing guide only drops that overlay; the rest of the screen is still built.
		if (null != maskBmp) {
			// construct mask sprite to show overlay on face
			maskTexture = new Texture(maskBmp);
			maskBmp.recycle();
			scene.add(new ImageSprite(MeshFactory.createQuadMesh(maskTexture), maskXs[shapeIndex], maskYs[shapeIndex], 10002), 3003016);
		}

		// menu buttons
		ImageSprite tempSprite = new ImageSprite(textures.getTextureRegion(70), 713, 60, 11000);
		tempSprite.setCaptured(true);
		tempSprite.setFrame(2);
		tempSprite.setListener(new ApplyMaskAction(this));
		scene.add(tempSprite, 3003016);

		tempSprite = new ImageSprite(textures.getTextureRegion(70), 713, 141, 11000);
		tempSprite.setCaptured(true);
		tempSprite.setFrame(0);
		tempSprite.setListener(new DiscardFaceAction(this));
		scene.add(tempSprite, 3003016);

		tempSprite = new ImageSprite(textures.getTextureRegion(70), 713, 222, 11000);
		tempSprite.setCaptured(true);
		tempSprite.setFrame(1);
		tempSprite.setListener(new ProceedAction(this));
		scene.add(tempSprite, 3003016);

		// load the image (if returning from minimize then load saved data)
		if (restoring) {
			// When restoring, the photo comes from the URI string saveState stored, not from the
			// constructor argument.
			photoUri = Uri.parse(ServiceLocator.getSettings().getString("face_modify_stored_uri"));
		}

		// A read error or an undecodable stream both report failure and destroy the screen before
		// the photo sprite exists, and nothing further in onStart runs.
		Bitmap photoBmp = null;
		try {
			InputStream stream = context.getContentResolver().openInputStream(photoUri);
			photoBmp = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException e) {
			// the supplied resource was unexpectedly deleted...
			resultListener.saveCustomHeads(false, null, null, null, null);
			destroy();
			e.printStackTrace();
			return;
		}
		// missing
		if (photoBmp == null) {
			resultListener.saveCustomHeads(false, null, null, null, null);
			destroy();
			return;
		}

		// get a scaled bitmap/texture
		aspectRatio = (float) photoBmp.getWidth() / (float) photoBmp.getHeight();
		Bitmap bm = Bitmap.createScaledBitmap(photoBmp, 1024, 1024, true);
		photoTexture = new Texture(bm, true);
		bm.recycle();
		photoBmp.recycle();
		faceSprite = new ImageSprite(MeshFactory.createQuadMesh(photoTexture), 400, 240, 9999, GL10.GL_LINEAR);
		faceSprite.setPivot(0.5f, 0.5f);
		faceSprite.setScale(aspectRatio * 1.0f, 1.0f);
		scene.add(faceSprite, 3003016);

		// when restoring from pause we also want to load the saved aspects
		if (restoring) {
			// Each stored value falls back to the sprite's fresh value when its key is absent.
			float x = ServiceLocator.getSettings().getFloat("face_modify_stored_x", faceSprite.getX());
			float y = ServiceLocator.getSettings().getFloat("face_modify_stored_y", faceSprite.getY());
			float r = ServiceLocator.getSettings().getFloat("face_modify_stored_r", faceSprite.getRotation());
			float s = ServiceLocator.getSettings().getFloat("face_modify_stored_s", faceSprite.getScaleY());
			faceSprite.setPosition(x, y);
			faceSprite.setRotation(r);
			// Only the y scale is stored; x is rebuilt from the current aspect ratio.
			faceSprite.setScale(aspectRatio * s, s);
		}

		// add the face dragging element now
		faceDragger = new FaceDragHandler(this);
		faceDragger.setDepth(9998);
		faceDragger.setCaptured(true);
		scene.add(faceDragger, 3003016);

		// arrows that can be clicked/held for zoom control
		leftArrow = new ImageSprite(textures.getTextureRegion(68), 0, 480, 11000);
		leftArrow.setPivot(0, 1);
		scene.add(leftArrow, 3003016);
		rightArrow = new ImageSprite(textures.getTextureRegion(69), 800, 480, 11000);
		rightArrow.setPivot(1, 1);
		scene.add(rightArrow, 3003016);

		// Two hold areas over the arrows, with direction -1 on the left and 1 on the right.
		TouchGrabHandler touch = new TouchGrabHandler(this);
		touch.setPosition(0, 480);
		touch.setDepth(11001);
		touch.direction = -1;
		touch.setPivot(0, 1);
		touch.setCaptured(true);
		scene.add(touch, 3003016);

		touch = new TouchGrabHandler(this);
		touch.setPosition(800, 480);
		touch.setDepth(11001);
		touch.direction = 1;
		touch.setPivot(1, 1);
		touch.setCaptured(true);
		scene.add(touch, 3003016);

		overlaySprite = new ImageSprite(textures.getTextureRegion(67), 400, 240, 10001);
		overlaySprite.setPivot(0.5f, 0.5f);
		overlaySprite.setAlpha(overlayAlpha);
		scene.add(overlaySprite, 3003016);

		// Picture selection buttons (change picture)
		tempSprite = new ImageSprite(textures.getTextureRegion(65), 59, 116, 11000);
		tempSprite.setPivot(0.5f, 0.5f);
		tempSprite.setCaptured(true);
		tempSprite.setListener(new CameraRequestAction(this));
		scene.add(tempSprite, 3003016);

		tempSprite = new ImageSprite(textures.getTextureRegion(64), 59, 232, 11000);
		tempSprite.setPivot(0.5f, 0.5f);
		tempSprite.setCaptured(true);
		tempSprite.setListener(new GalleryRequestAction(this));
		scene.add(tempSprite, 3003016);

		// the intro is only shown the first time
		showIntro = ServiceLocator.getSettings().getBoolean("show_intro_htf", true);
		ServiceLocator.getSettings().putBoolean("show_intro_htf", false);
	}

	@Override
	protected void onUpdate(long aTimePassed) {
		if (showIntro) {
			showIntro = false;
			// This push happens once because showIntro is cleared first; normal updates run from
			// the next frame.
			screenManager.push(new PickPictureScene(scene, fonts, textures));
		}
		else {
			// fade the overlay in while rotating and back out otherwise
			if (faceDragger.gestureMode == 2)
			{
				// At 1.5 per second the overlay goes from 0.3 to 1.0 in about 0.47 s while
				// rotating, and fades back at the same rate afterwards.
				overlayAlpha += 1.5f*((float)aTimePassed/1000.0f);
				if (overlayAlpha > 1.0f)
					overlayAlpha = 1.0f;
			}
			else
			{
				overlayAlpha -= 1.5f*((float)aTimePassed/1000.0f);
				if (overlayAlpha < 0.3f)
					overlayAlpha = 0.3f;
			}

			overlaySprite.setAlpha(overlayAlpha);
			// The overlay turns with the face so that it lines up with the photo.
			overlaySprite.setRotation(faceSprite.getRotation());
			// animate the arrow pictures for scaling as well
			leftArrow.setFrame(moveDirection == -1? 1 : 0);
			rightArrow.setFrame(moveDirection == 1? 1 : 0);

			if (moveDirection != 0) {
				float oldx = faceSprite.getScaleX();
				float oldy = faceSprite.getScaleY();
				// Size is the y scale in thousandths and changes by 600 per second: at scale 1.0,
				// 100 ms with direction 1 gives 1060, a scale of 1.06; the clamps keep the scale
				// between 0.05 and 2.5.
				float newSize = oldy * 1000;
				newSize += ((float)aTimePassed/1000.0f)*600.0f*((float)moveDirection);

				// limit the scaling to a sensible range
				if (newSize < 50)
					newSize = 50;
				if (newSize > 2500)
					newSize = 2500;

				float newx = aspectRatio*(newSize/1000);
				float newy = (newSize/1000);
				faceSprite.setScale(newx, newy);

				// keep the screen centre fixed while scaling
				float dx=faceSprite.getX()-400.0f, dy=faceSprite.getY()-240.0f;
				// Offsets from the centre grow by the same ratio as the scale, so the photo point
				// under (400, 240) stays there: x 500 going from scale 1.0 to 1.06 becomes 506.
				faceSprite.setPosition(newx * dx/oldx + 400, newy * dy/oldy + 240);
			}

			// when returning from minimizing the activity we might have been waiting for a result
			if (awaitingImage && ServiceLocator.getCameraManager().isAvailable()) {
				// Cleared before reading, so a failed read drops the request and the old photo
				// stays.
				awaitingImage = false;
				Uri temp = ServiceLocator.getCameraManager().getUri();

				if (temp != null) {
					Bitmap photoBmp = null;
					try {
						InputStream stream = context.getContentResolver().openInputStream(temp);
						photoBmp = BitmapFactory.decodeStream(stream);
						stream.close();
					} catch (IOException e) {
						// the supplied resource was unexpectedly deleted...
						e.printStackTrace();
						return;
					}
					// missing
					if (photoBmp == null)
						return;

					// photoUri only changes once the new image has decoded, so buildMaskBitmap and
					// saveState keep using the old photo otherwise.
					photoUri = temp;
					aspectRatio = (float) photoBmp.getWidth() / (float) photoBmp.getHeight();
					// The old texture is released before the new one replaces it on the sprite.
					photoTexture.release();
					Bitmap bm = Bitmap.createScaledBitmap(photoBmp, 1024, 1024, true);
					photoTexture = new Texture(bm, true);
					bm.recycle();
					photoBmp.recycle();

					faceSprite.setTextureRegion(MeshFactory.createQuadMesh(photoTexture));
					// A new photo starts centred and unrotated at unit height.
					faceSprite.setPosition(400,240);
					faceSprite.setRotation(0);
					faceSprite.setScale(aspectRatio, 1);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Removes every object added under the shared id, including the overlays and sprites added
		// by the action classes.
		scene.removeById(3003016);
		if (photoTexture != null)
			photoTexture.release();
		clickSound.stop();
		clickSound.pause();
		if (maskTexture != null)
			maskTexture.release();
	}

	@Override
	public void onResume() {
		// Removes the input blocker placed by the apply, discard or proceed action, if there is
		// one.
		if( null != loadingOverlay ) {
			scene.remove(loadingOverlay);
			loadingOverlay = null;
		}
	}

	/**
	 * Writes the keys that onStart reads when restoring; it needs photoUri and faceSprite, so it
	 * can only run after onStart has built the photo sprite.
	 */
	final void saveState() {
		ServiceLocator.getSettings().putString("face_modify_stored_uri", photoUri.toString());
		ServiceLocator.getSettings().putFloat("face_modify_stored_x", faceSprite.getX());
		ServiceLocator.getSettings().putFloat("face_modify_stored_y", faceSprite.getY());
		ServiceLocator.getSettings().putFloat("face_modify_stored_r", faceSprite.getRotation());
		ServiceLocator.getSettings().putFloat("face_modify_stored_s", faceSprite.getScaleY());
	}

	/**
	 * Returns the photo as it sits on screen, cropped to the mask's size and weighted by its
	 * alpha, or null when the photo cannot be read.
	 */
	final Bitmap buildMaskBitmap() {
		// try to load the silhouette from assets
		Bitmap maskBmp = null;
		try {
			InputStream stream = context.getAssets().open("masks/shape_mask.png");
			maskBmp = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException ex) {
			// not loaded so could not continue
		}

		// the mask's size sets the output size
		int dw = maskBmp.getWidth(), dh = maskBmp.getHeight();

		// get a working copy of the main photo face area
		Bitmap userBmp = null;
		try {
			InputStream stream = context.getContentResolver().openInputStream(photoUri);
			userBmp = BitmapFactory.decodeStream(stream);
			stream.close();
			// bad file
			if (userBmp == null)
				return null;
		} catch (IOException e) {
			// the supplied resource was unexpectedly deleted...
			e.printStackTrace();
			return null;
		}

		// draw photo position/rotation/scale into a mask buffer
		Bitmap maskedFace = Bitmap.createBitmap( dw, dh, Bitmap.Config.ARGB_8888);
		Canvas gfx = new Canvas(maskedFace);
		Matrix m = new Matrix();
		float fw = userBmp.getWidth(), fh = userBmp.getHeight();
		// Pre-operations act on points in reverse order: photo pixels are first shifted by the
		// pivot times the bitmap size, scaled by 1024 over the size times the sprite's scale to
		// match how the 1024-wide texture is drawn, rotated like the sprite, then moved by the
		// sprite's position less a fixed offset.
		m.preTranslate(faceSprite.getX() - 127 - 160, faceSprite.getY() - 114);
		m.preRotate(faceSprite.getRotation());
		m.preScale(1024/fw*faceSprite.getScaleX(), 1024/fh*faceSprite.getScaleY());
		m.preTranslate(-faceSprite.getPivotX()*userBmp.getWidth(),-faceSprite.getPivotY()*userBmp.getHeight());
		Paint p = new Paint();
		gfx.drawBitmap(userBmp, m, p);

		// pull out the pixels and modify all of them for mask values (alpha channel)
		IntBuffer maskPixels = IntBuffer.allocate(dw * dh);
		maskBmp.copyPixelsToBuffer(maskPixels);
		maskPixels.position(0);

		IntBuffer pixels = IntBuffer.allocate(dw * dh);
		maskedFace.copyPixelsToBuffer(pixels);
		// Rewinding matters for this buffer, because copyPixelsFromBuffer reads from the current
		// position and put(i, px) does not move it.
		pixels.position(0);

		// over each pixel...
		int maskAlpha, px, gb;
		for( int i = 0; i < dw*dh; ++i ) {
			// .. take the alpha value from the mask..
			px = pixels.get(i);
			// The top byte of each mask pixel becomes a weight from 0 to 255.
			maskAlpha = ((maskPixels.get(i) >> 24) & 0xFF);
			// ..and pre-multiply the colour channels with it
			gb = (((px & 0x0000FF)*maskAlpha/0xFF) & 0x0000FF) + (((px & 0x00FF00)*maskAlpha/0xFF) & 0x00FF00);
			// Each lower byte is multiplied by the weight and divided by 255, and the weight
			// becomes the top byte: a low byte of 0xFF with weight 128 becomes 128, and weight 0
			// clears the pixel.
			px = (((px & 0xFF0000)*maskAlpha/0xFF) & 0xFF0000) + gb + (maskAlpha<<24);
			pixels.put(i, px);
		}
		maskedFace.copyPixelsFromBuffer(pixels);

		maskBmp.recycle();
		userBmp.recycle();
		return maskedFace;
	}
}
