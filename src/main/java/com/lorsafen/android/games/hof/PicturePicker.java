/*
 * Obtains a picture from the camera or the media store and hands back its Uri, one request at a
 * time. setSourceType launches an activity with request code 1 (camera, writing to a newly
 * inserted media-store entry whose Uri is also saved in the primary settings) or 2 (image pick).
 * The result arrives through onPictureProcessed, or through onPictureResult when this picker has
 * no request of its own, and both set ready. getUri then returns the Uri and resets the state.
 * Methods are synchronized because results come through GameThread.handleActivityResult while the
 * game polls isAvailable.
 */
package com.lorsafen.android.games.hof;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorsafen.android.games.media.MediaSource;
import com.lorsafen.android.games.media.MediaSourceType;

final class PicturePicker implements MediaSource {
	
	final GameActivity game;
	private Uri pictureUri;
	private MediaSourceType pictureSource;
	private boolean requested;
	private boolean ready;
	
	PicturePicker(GameActivity game) { this(game, (byte) 0); }
	private PicturePicker(GameActivity game, byte unused) {
		this.game = game;
		requested = false;
		ready = false;
		pictureUri = null;
	}
	
	/**
	 * For code 1 the Uri is read back from settings, and on failure the empty media entry is
	 * deleted. Any exception is swallowed, so ready is still set.
	 */
	final synchronized void onPictureResult(int requestCode, boolean resultOk, Intent data) {
		if ( 1 == requestCode ) {
			try {
				pictureUri = Uri.parse(ServiceLocator.getPrimarySettings().getString( "GET_PICTURE_CAMERA_TARGET_URI" ));
				if ( !resultOk ) {
					game.getContentResolver().delete(pictureUri, null, null);
					pictureUri = null;
				}
			} catch (Throwable t) {
				// We will proceed after this
			}
		} else if ( 2 == requestCode ) {
			// Null data leaves pictureUri unchanged.
			if ( null != data ) {
				pictureUri = data.getData();
			}
		} else {
			throw new UnsupportedOperationException( "Unimplemented source type to pick the picture, code = " + requestCode );
		}
		ready = true;
	}

	/**
	 * A camera success keeps the Uri chosen at request time, while a camera failure deletes that
	 * inserted entry and clears it.
	 */
	final synchronized void onPictureProcessed(boolean resultOk, Intent data) {
		if ( resultOk ) {
			switch( pictureSource ) {
				case eCamera:
					break;
				case eMediaStorage:
					if ( null != data ) {
						pictureUri = data.getData();
					}
					break;
				default:
				throw new UnsupportedOperationException( "Unimplemented source type to pick the picture (processing result): " + pictureSource.name() );
			}
		} else if ( MediaSourceType.eCamera == pictureSource ) {
			game.getContentResolver().delete(pictureUri, null, null);
			pictureUri = null;
		}
		ready = true;
	}
	
	final synchronized boolean isRequested() {
		return requested;
	}
	
	/**
	 * Ends a pending request as ready without a result: pictureUri keeps what setSourceType set,
	 * the inserted entry for the camera and null for the media store.
	 */
	final synchronized void markReady() {
		if ( requested && !ready ) {
			ready = true;
		}
	}
	
	public final synchronized void setSourceType(MediaSourceType source) {
		if ( requested ) {	// Already requested
			throw new IllegalStateException( "Previous picture requested are not processed" );
		}
		if ( null == source ) {
			throw new IllegalArgumentException( "Source type is null" );
		}
		pictureSource = source;
		requested = true;
		Intent intent;
		final int requestCode;
		switch( source ) {
			case eCamera:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The target Uri is also stored in settings so onPictureResult can recover it
				// without this picker's request state.
				pictureUri = game.getContentResolver()
						.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								 new ContentValues() );
				intent.putExtra( MediaStore.EXTRA_OUTPUT, pictureUri );
				ServiceLocator.getPrimarySettings().putString( "GET_PICTURE_CAMERA_TARGET_URI", pictureUri.toString() );
				
				requestCode = 1;
			break;
			case eMediaStorage:
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType( "vnd.android.cursor.dir/image" ); 
				requestCode = 2;
				break;
			default:
				throw new UnsupportedOperationException( "Unimplemented source type to pick the picture (request picture): " + source.name() );
		}
		game.startActivityForResult(intent, requestCode);
	}

	/**
	 * Throws when nothing was requested, so callers must call setSourceType first.
	 */
	public final synchronized boolean isAvailable() {
		if ( !requested ) {
			throw new IllegalStateException( "No active request" );
		}
		return ready;
	}
	
	/**
	 * Single use: returns the Uri once and clears all request state, allowing the next
	 * setSourceType.
	 */
	public final synchronized Uri getUri() {
		if ( !ready ) {
			throw new IllegalStateException( "Request are not ready yet" );
		}
		ready = false;
		requested = false;
		Uri result = pictureUri;
		pictureUri = null;
		pictureSource = null;
		return result;
	}
}
