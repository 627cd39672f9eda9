/*
 * Handles the server's description of a content set: it checks the response, fills slots that only
 * need a standard source ID, and starts one download per custom slot. Completion then passes to
 * ContentFetchCallback, or happens here directly when nothing needs downloading.
 */
package com.lorsafen.android.games.hof;

import android.util.Log;

import com.lorsafen.android.games.response.ContentEntry;
import com.lorsafen.android.games.response.ResponseParseException;

import java.nio.ByteBuffer;
import java.util.Iterator;

final class GetContentCallback implements ResultListener
{
	final ContentSetRequest request;

	GetContentCallback(ContentSetRequest request)
	{
		this.request = request;
	}

	@Override
	public final void onError(int id)
	{
		// A transport error fails the set; no downloads have been started yet at this point.
		request.state = RequestState.eFailed;
	}

	@Override
	public final void onSuccess(int id, Object content)
	{
		ByteBuffer responseBuffer = (ByteBuffer) content;
		ListMessage response;

		try
		{
			// Parse failures are logged and fail the request instead of propagating.
			response = MobiNetParser.parseGetContent(responseBuffer);
		}
		catch (ResponseParseException e)
		{
			Log.e("HOF", "Get Content request failed: can't parse MobiNet response", e);
			request.state = RequestState.eFailed;

			return;
		}

		// Both a server error code and an entry count other than the configured set size fail the
		// request.
		if (0 != response.code || response.values.size() != request.owner.contentSetSize)
		{
			// Only the size mismatch is logged; a nonzero code fails silently.
			if (0 == response.code)
			{
				Log.e("HOF", "GLB Get content failed: invalid content set size");
			}

			request.state = RequestState.eFailed;

			return;
		}

		// At this point need to schedule a number of dependent content requests if necessary
		request.pendingRequests.clear();

		// One array and one callback are shared by every download of this set, so the fetches fill
		// the same slots.
		ContentData[] contentData = new ContentData[request.owner.contentSetSize];
		ContentFetchCallback contentCallback = new ContentFetchCallback(request, contentData);
		int slot = 0;

		// The slot follows the response order; for example, with a set size of 3 and entry IDs 5,
		// 0, 7, slots 0 and 2 are filled at once and slot 1 is fetched.
		for (Iterator iterator = response.values.iterator(); iterator.hasNext(); ++slot)
		{
			ContentEntry entry = (ContentEntry) iterator.next();

			// A nonzero ID names standard content; only entries with ID 0 are downloaded from
			// their URL.
			if (0 != entry.id)
			{
				// Store the standard content source ID right away and continue
				contentData[slot] = new ContentData(entry.id, null);

				continue;
			}

			// Request the custom content data
			Cancellable fetchRequest = ServiceLocator.getAsyncHttpService().createRequest(entry.url, slot, contentCallback);

			// Tracked so that a failure or cancellation can stop this download.
			request.pendingRequests.add(fetchRequest);
		}

		// NOTE: add newly scheduled requests first and then perform state update, because
		// it will determine whether the whole content set has already been downloaded or not
		if (0 == request.pendingRequests.size())
		{
			// No custom content to download - can proceed with the corresponding callback
			request.setContent(contentData);
		}
	}
}
