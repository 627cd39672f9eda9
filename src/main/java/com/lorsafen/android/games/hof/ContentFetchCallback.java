/*
 * Collects custom content downloads for one ContentSetRequest into a shared slot array. Every
 * fetch of a set uses the same instance, with the request id as the slot index.
 */
package com.lorsafen.android.games.hof;

import java.nio.ByteBuffer;

final class ContentFetchCallback implements ResultListener
{
	final ContentSetRequest request;
	final ContentData[] contents;

	ContentFetchCallback(ContentSetRequest request, ContentData[] contents)
	{
		this.request = request;
		this.contents = contents;
	}

	@Override
	public final void onError(int contentIndex)
	{
		// One failed download fails the whole set, so the remaining fetches are cancelled first.
		request.cancelPending();
		request.state = RequestState.eFailed;
	}

	@Override
	public final void onSuccess(int contentIndex, Object content)
	{
		ByteBuffer buffer = (ByteBuffer) content;

		// The whole backing array of the buffer is kept, and source ID 0 marks the slot as custom
		// content.
		contents[contentIndex] = new ContentData(0, buffer.array());

		// Check for set completion
		for (int slot = 0; slot < contents.length; slot++)
		{
			if (null == contents[slot])
			{
				// There still missing entries left
				return;
			}
		}

		// Reached only by the download that fills the last null slot, so setContent runs once per
		// set.
		request.setContent(contents);
	}
}
