/*
 * Shares a screenshot of the game. On tick it plays the button sound, turns off capture on the
 * menu button and reads the 800x480 framebuffer through the GL object held by Scene. It then
 * converts the pixels into an ARGB bitmap flipped top to bottom, stores it with MediaStore, and
 * opens a share chooser for a send intent that carries the image URI, a subject and HTML text.
 * glReadPixels needs the GL context current on the calling thread, so tick must run there.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;

import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.Tickable;
import com.lorsafen.android.games.audio.AudioPlayer;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Handler for the share screenshot button.
 */
final class ShareScreenshotAction implements Tickable
{
    /**
     * Main game object.
     */
    final DrinkingLevel level;

    /**
     * CTOR.
     *
     * @param    level    Game class.
     */
    ShareScreenshotAction(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Handler.
     */
    @Override
	public final void tick()
    {
        ((AudioPlayer)level.sounds.get("button")).start();
        level.menuButton.setCaptured(false);

        // 800 * 480 = 384000 pixels. The same size is used for glReadPixels and for the bitmap, so
        // all three must change together.
        final int pixelCount = 800 * 480;

        int[] pixelRGBA = new int[pixelCount];
        int[] pixelARGB = new int[pixelCount];

        final IntBuffer pixelBuffer = IntBuffer.wrap(pixelRGBA);

        // reset buffer position
        pixelBuffer.position(0);

        // read the bitmap
        Scene.gl.glReadPixels(0, 0, 800, 480, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);

        // convert from RGBA to ARGB and flip vertically
        // we will have to loop the pixel values..
        for(int y = 0; y < 480; y++)
        	for(int x = 0; x < 800; x++)
        	{
        		int index = y * 800 + x;
        		// The 0xFF00FF00 mask keeps the top byte and bits 8–15 in place, while the lowest
        		// byte and bits 16–23 swap places. For example, 0xFF112233 becomes 0xFF332211.
        		int red   = (pixelRGBA[index] >> 16) & 0xFF;
        		int blue  = (pixelRGBA[index]      ) & 0xFF;

        		// GL rows start at the bottom of the screen, so row y is written to row 479 - y.
        		// Row 0 of the read data becomes the top row of the bitmap.
        		pixelARGB[(479 - y) * 800 + x] =
        			( pixelRGBA[index] & 0xFF00FF00 ) |
        			( blue << 16 ) |
        			red;
        	}

        // and finally we will create the bitmap
        final Bitmap bitmap = Bitmap.createBitmap(pixelARGB, 800, 480, Bitmap.Config.ARGB_8888);

        // store the screenshot and share it
        final String path = MediaStore.Images.Media.insertImage(level.context.getContentResolver(), bitmap, "DDD screenshot", null);

        final Intent intent = new Intent(Intent.ACTION_SEND);
        final Uri uri = Uri.parse(path);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_SUBJECT, "Cheers!");
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("I found fantastic game in the Android Market: DONE DRINKING DELUXE!<br>\n" +
            "Click on the link below, to see how far you can go after a few wobbly pops.<br>\n" +
            " <a href=\"www.studio.example/tellafriend/android/ddd/\">www.studio.example/tellafriend/android/ddd/</a><br>\n" +
            "Happy New Drinking!!!"));

        try
        {
            // If no activity can take the chooser, the exception is only printed, and the image
            // already stored by insertImage stays in the media store.
            level.context.startActivity(Intent.createChooser(intent, "Send email using"));
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
