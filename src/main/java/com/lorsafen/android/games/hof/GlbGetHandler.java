/*
 * Handles the response to fetching the global hall of fame. It checks that the manager is still in
 * the eGetGlobal stage, passes parsed period, entries, best entry and personal bests to the sync
 * callback, and then either requests the hall of fame again or ends the sync.
 */
package com.lorsafen.android.games.hof;

import android.util.Log;

import com.lorsafen.android.games.network.NetworkErrorType;
import com.lorsafen.android.games.response.ResponseParseException;

import java.nio.ByteBuffer;

final class GlbGetHandler implements ResultListener
{
	final HofManager owner;

	GlbGetHandler(HofManager owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onError(int id)
	{
		// The stage is checked before reporting, in both the error and the success path.
		HofManager.checkStage(owner, RequestType.eGetGlobal);
		HofManager.reportError(owner, NetworkErrorType.eNetworkError);
	}

	@Override
	public final void onSuccess(int id, Object content)
	{
		ByteBuffer buffer = (ByteBuffer) content;

		// Checked before parsing so that a response for another stage is rejected first.
		HofManager.checkStage(owner, RequestType.eGetGlobal);

		MultipartRequest response;

		try
		{
			response = MobiNetParser.parseGetGlobal(buffer);
		}
		catch (ResponseParseException e)
		{
			Log.e("HOF", "Get GLB request failed: can't parse MobiNet response", e);
			HofManager.reportError(owner, NetworkErrorType.eMobiNetProtocolError);

			return;
		}

		// Only code 0 is success; every other code counts as a protocol error.
		switch (response.code)
		{
		case 0:
			// Apply received results
			owner.syncCallback.onRequestComplete(response.period, response.hofEntries, response.bestEntry, response.personalBests);

			// A nonzero pending mask means more hall-of-fame requests are still queued, so the
			// next one starts.
			if (0 != owner.pendingMask)
			{
				owner.requestHallOfFame();
			}
			else
			{
				// Nothing left to request, so the sync ends here.
				owner.finishWithoutSync();
			}

			break;

		// Server codes are not told apart here; all of them become the same protocol error.
		default:
			HofManager.reportError(owner, NetworkErrorType.eMobiNetProtocolError);
		}
	}
}
