/*
 * Handles the server's reply to a submitted list of content IDs for one local entry. An empty slot
 * list means nothing needs uploading, so the entry is marked synced. Otherwise the returned slots
 * are checked against the submitted IDs before the upload starts.
 */
package com.lorsafen.android.games.hof;

import android.util.Log;

import com.lorsafen.android.games.network.NetworkErrorType;
import com.lorsafen.android.games.response.ResponseParseException;

import java.nio.ByteBuffer;
import java.util.List;

final class GlbSubmitContentIdsHandler implements ResultListener
{
	final HofManager owner;
	final TimedResponse entry;
	/**
	 * Indexed by slot; a negative value marks a slot the server must never ask to upload.
	 */
	final int[] contentIds;

	GlbSubmitContentIdsHandler(HofManager owner, TimedResponse entry, int[] contentIds)
	{
		this.owner = owner;
		this.entry = entry;
		this.contentIds = contentIds;
	}

	@Override
	public final void onError(int id)
	{
		HofManager.checkStage(owner, RequestType.eSendLocalToGlobal);
		HofManager.reportError(owner, NetworkErrorType.eNetworkError);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onSuccess(int id, Object content)
	{
		ByteBuffer buffer = (ByteBuffer) content;

		// Protects against replies arriving after the manager has moved to a different stage.
		HofManager.checkStage(owner, RequestType.eSendLocalToGlobal);

		ListResponse response;

		try
		{
			response = MobiNetParser.parseSubmitContentIds(buffer);
		}
		catch (ResponseParseException e)
		{
			Log.e("HOF", "GLB Submit content IDs complete: can't parse MobiNet response", e);
			HofManager.reportError(owner, NetworkErrorType.eMobiNetProtocolError);

			return;
		}

		switch (response.code)
		{
		case 0:
			// An empty list means the server already has all content, so the sync finishes without
			// uploading.
			if (response.items.isEmpty())
			{
				HofManager.markSynced(owner, entry.id);
				HofManager.finishSync(owner);

				break;
			}
			else if (response.items.size() > owner.contentSetSize)
			{
				// More slots than the set size is invalid; execution falls through to the protocol
				// error below.
				Log.e("HOF", "GLB Submit content IDs failed: invalid upload content set size");
			}
			else
			{
				// Any invalid slot sends execution to the default case through the missing break.
				boolean validSlots = true;

				// Make sure that only normally uploaded entries are get custom IDs
				for (Integer slot : (List<Integer>) response.items)
				{
					// Slots must be non-null and within the contentIds array, which also guards
					// the index used below.
					if (null == slot || slot < 0 || slot >= contentIds.length)
					{
						Log.e("HOF", "GLB Submit content IDs failed: invalid content slot index");
						validSlots = false;

						// Immediately break out from the loop
						break;
					}

					// With contentIds {-1, 4}, a reply of [1] is accepted and uploaded, while [0]
					// is rejected.
					if (contentIds[slot] < 0)
					{
						Log.e("HOF", "GLB Submit content IDs failed: server request standard content uploading");
						validSlots = false;

						// Immediately break out from the loop
						break;
					}
				}

				if (validSlots)
				{
					// The break after this call keeps the valid case from falling into the error
					// report.
					HofManager.uploadContent(owner, entry, response.items, contentIds);

					break;
				}
			}

			// Handle errors just above
		default:
			// Reached by every nonzero code and by each rejected reply of the code 0 branch.
			HofManager.reportError(owner, NetworkErrorType.eMobiNetProtocolError);
		}
	}
}
