/*
 * Handles the reply to submitting a local game result during the eSendLocalToGlobal stage. Codes 0
 * and 106 go on to content handling, and 106 also records that the result was reported. Code 105
 * marks everything synced and stops. When content is configured, the next step is submitting
 * content IDs; otherwise the entry is marked synced directly.
 */
package com.lorsafen.android.games.hof;

import android.util.Log;

import com.lorsafen.android.games.network.NetworkErrorType;
import com.lorsafen.android.games.response.ResponseParseException;

import java.nio.ByteBuffer;

final class GlbSubmitResultsHandler implements ResultListener
{
	final HofManager owner;
	final TimedResponse entry;

	GlbSubmitResultsHandler(HofManager owner, TimedResponse entry)
	{
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public final void onError(int id)
	{
		HofManager.checkStage(owner, RequestType.eSendLocalToGlobal);
		HofManager.reportError(owner, NetworkErrorType.eNetworkError);
	}

	@Override
	public final void onSuccess(int id, Object content)
	{
		ByteBuffer buffer = (ByteBuffer) content;

		HofManager.checkStage(owner, RequestType.eSendLocalToGlobal);

		BaseRequest response;

		try
		{
			response = MobiNetParser.parseSimpleResponse(buffer);
		}
		catch (ResponseParseException e)
		{
			Log.e("HOF", "GLB Submit game results failed: can't parse MobiNet response", e);
			HofManager.reportError(owner, NetworkErrorType.eMobiNetProtocolError);

			return;
		}

		switch (response.code)
		{
		case 0:
			break;

		// Treated as success after recording the reported result, then follows the same path as
		// code 0.
		case 106:
			HofManager.markResultReported(owner);

			break;

		// Everything is marked synced at once, and the return skips the content steps below.
		case 105:
			HofManager.markAllSynced(owner);
			HofManager.finishSync(owner);

			return;

		// The return keeps unknown codes from reaching the content steps.
		default:
			HofManager.reportError(owner, NetworkErrorType.eMobiNetProtocolError);

			return;
		}

		// The chain continues with content ID submission only when content is configured,
		// otherwise the entry is complete now.
		if (HofManager.isContentConfigured(owner))
		{
			HofManager.submitContentIds(owner, entry);
		}
		else
		{
			HofManager.markSynced(owner, entry.id);
			HofManager.finishSync(owner);
		}
	}
}
