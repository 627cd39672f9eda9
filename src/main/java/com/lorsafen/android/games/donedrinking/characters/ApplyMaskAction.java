/*
 * Runs when the apply button is ticked: it blocks input behind an overlay, asks the owner for the
 * masked face, then draws that face under three hair bitmaps from assets to make fixed-size man,
 * woman and monkey heads plus a 25x36 thumbnail. All four bitmaps go to the owner's result
 * listener, and a NotifyingTask of 200 is queued whose listener then destroys the owner. If no
 * face can be built, or opening an asset throws IOException, the listener gets false with nulls
 * and the owner is destroyed at once.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lorsafen.android.games.donedrinking.InputBlocker;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.graphics.Tickable;

import java.io.IOException;
import java.io.InputStream;

final class ApplyMaskAction implements Tickable {
	final FaceModifyScreen owner;
	ApplyMaskAction(final FaceModifyScreen screen) { owner = screen; }

	@Override
	public void tick() {
		owner.loadingOverlay = new InputBlocker(12500);
		owner.scene.add(owner.loadingOverlay, 3003016);
		owner.clickSound.start();

		// Null when the photo cannot be read; the listener is still told of the failure so the
		// character editor receives an answer.
		Bitmap maskedFace = owner.buildMaskBitmap();
		if( null == maskedFace ) {
			owner.resultListener.saveCustomHeads(false, null, null, null, null);
			owner.destroy();
			return;
		}

		try {
			InputStream stream = owner.context.getAssets().open("masks/char_hair_man.png");
			Bitmap hairMan = BitmapFactory.decodeStream(stream);
			stream.close();
			stream = owner.context.getAssets().open("masks/char_hair_woman.png");
			Bitmap hairWoman = BitmapFactory.decodeStream(stream);
			stream.close();
			stream = owner.context.getAssets().open("masks/char_hair_monkey.png");
			Bitmap hairMonkey = BitmapFactory.decodeStream(stream);
			stream.close();

			Bitmap man = Bitmap.createBitmap( 76, 79, Bitmap.Config.ARGB_8888);
			Bitmap woman = Bitmap.createBitmap( 64, 66, Bitmap.Config.ARGB_8888);
			Bitmap monkey = Bitmap.createBitmap( 86, 93, Bitmap.Config.ARGB_8888);
			Paint p = new Paint();

			// man...
			Canvas gfx = new Canvas(man);
			Matrix m = new Matrix();
			// Pre-operations apply to points in reverse order, so the face is scaled first and
			// then shifted: a face pixel at (100, 100) lands at (35.4, 32.4) in the 76x79 canvas.
			m.preTranslate(15, 12 );
			m.preScale(0.204f, 0.204f);
			gfx.drawBitmap(maskedFace, m, p);
			// Hair is drawn after the face so that it covers the face's edges.
			gfx.drawBitmap(hairMan, 0, 0, p);

			// woman...
			gfx = new Canvas(woman);
			m = new Matrix();
			m.preTranslate(14, 14 );
			m.preScale(0.15708f, 0.15708f);
			gfx.drawBitmap(maskedFace, m, p);
			gfx.drawBitmap(hairWoman, 0, 0, p);

			// monkey...
			gfx = new Canvas(monkey);
			m = new Matrix();
			m.preTranslate(19, 19 );
			m.preScale(0.204f, 0.204f);
			gfx.drawBitmap(maskedFace, m, p);
			gfx.drawBitmap(hairMonkey, 0, 0, p);

			// also generate a smaller thumbnail for use on the score listings etc.
			Bitmap scaled = Bitmap.createScaledBitmap(maskedFace, 25, 36, true);

			owner.resultListener.saveCustomHeads(true, man, woman, monkey, scaled);

			// The sources are recycled only after every head and the thumbnail have been drawn
			// from them; the four output bitmaps are left for the listener.
			maskedFace.recycle();
			hairMan.recycle();
			hairWoman.recycle();
			hairMonkey.recycle();

			// Destruction is not done inside this tick but when the queued task ends, through
			// MaskReadyTimeoutListener.
			NotifyingTask t = new NotifyingTask(200);
			t.setListener(new MaskReadyTimeoutListener(owner));
			owner.addTask(t);
		} catch (IOException ex) {
			// not loaded so could not continue
			maskedFace.recycle();
			owner.resultListener.saveCustomHeads(false, null, null, null, null);
			owner.destroy();
		}
	}
}
