/*
 * Loads one hall-of-fame entry's content set, either from the local database or from the server,
 * and reports it to a TransferListener. The state moves from eInactive on start() to eExecuted,
 * then GetContentCallback and ContentFetchCallback, or the synchronous database path, set eDone or
 * eFailed. complete() may only follow eDone or eFailed, notifies the listener and ends in
 * eFinalized. cancel() is allowed from any state except eCanceled and eFinalized.
 */
package com.lorsafen.android.games.hof;

import android.database.Cursor;

import com.lorsafen.android.games.network.ResourceReader;
import com.lorsafen.android.games.network.TransferListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ContentSetRequest
{
	final HofManager owner;
	final long hofId;
	final boolean online;
	private final TransferListener listener;

	/**
	 * Written directly by the network callbacks as well as by this class.
	 */
	RequestState state;
	/**
	 * Holds the Cancellable network requests still outstanding for this set, so cancelPending can
	 * stop them.
	 */
	List pendingRequests;
	private ResourceReader content;

	ContentSetRequest(HofManager owner, long hofId, boolean online, TransferListener listener)
	{
		this.owner = owner;
		state = RequestState.eInactive;
		// Sized for the largest expected count: one fetch per slot of the set.
		pendingRequests = new ArrayList(owner.contentSetSize);
		this.hofId = hofId;
		this.online = online;
		this.listener = listener;
	}

	final void setContent(ContentData[] content)
	{
		this.content = new ContentEntryArray(content);
		state = RequestState.eDone;
	}

	final void cancelPending()
	{
		// Cancels each outstanding request, then empties the list so a second call cancels nothing
		// twice.
		for (Iterator iterator = pendingRequests.iterator(); iterator.hasNext();)
		{
			Cancellable request = (Cancellable) iterator.next();

			request.cancel();
		}

		pendingRequests.clear();
	}

	private void loadFromDatabase()
	{
		// First make sure that the requested HOF entry exists
		Cursor cursor = owner.database.rawQuery
		(
			"SELECT COUNT(*) FROM local_hof WHERE id = ?",
			new String[] { Long.toString(hofId) }
		);

		try
		{
			// COUNT(*) always yields one row, so moving to it needs no check.
			cursor.moveToNext();

			// Anything but exactly one matching local_hof row fails the request without touching
			// content.
			if (1 != cursor.getInt(0))
			{
				state = RequestState.eFailed;

				return;
			}
		}
		finally
		{
			cursor.close();
		}

		// Ordering by cd.type gives each content type a fixed slot position in the resulting
		// array.
		cursor = owner.database.rawQuery
		(
			"SELECT src_id, data FROM content_data cd INNER JOIN content_sets cs ON cd.id=cs.content_id WHERE cs.hof_id=? ORDER BY cd.type",
			new String[] { Long.toString(hofId) }
		);

		ContentData[] contentData;

		try
		{
			// A row count other than the configured set size is treated as database corruption and
			// throws, unlike the missing-entry case above.
			if (cursor.getCount() != owner.contentSetSize)
			{
				throw new RuntimeException("Data corruption detected: content set retrieved from DB has wrong size");
			}

			contentData = new ContentData[owner.contentSetSize];
			int srcIdOffset = cursor.getColumnIndex("src_id");
			int dataOffset = cursor.getColumnIndex("data");

			for (int slot = 0; slot < owner.contentSetSize; ++slot)
			{
				cursor.moveToNext();
				contentData[slot] = new ContentData(cursor.getInt(srcIdOffset), cursor.getBlob(dataOffset));
			}
		}
		finally
		{
			cursor.close();
		}

		setContent(contentData);
	}

	final RequestState getState()
	{
		return state;
	}

	final boolean isFinished()
	{
		return RequestState.eDone == state || RequestState.eFailed == state;
	}

	final void start()
	{
		// A request runs only once; any state other than eInactive, including after cancel,
		// rejects start.
		if (RequestState.eInactive != state)
		{
			throw new IllegalStateException("Content request execution was already started");
		}

		// Set before either branch, because the offline branch finishes synchronously and
		// overwrites it with eDone or eFailed.
		state = RequestState.eExecuted;

		if (online)
		{
			// Need to use network
			final StringBuilder urlBuilder = new StringBuilder(HofManager.serverUrl());

			// Compose a URL
			urlBuilder.append("MobileDispatch?request=getContent&session_id=");
			// The session ID comes from the primary settings, so a session must already be stored
			// before an online load.
			urlBuilder.append(ServiceLocator.getPrimarySettings().getString("GLB_SESSION_ID"));
			urlBuilder.append("&record_id=");
			// The request id 0 and GetContentCallback handle the set description; the per-slot
			// downloads are scheduled later from that callback.
			urlBuilder.append(hofId);

			// Execute network load request
			pendingRequests.add(ServiceLocator.getAsyncHttpService().createRequest(urlBuilder.toString(), 0, new GetContentCallback(this)));
		}
		else
		{
			// Need to use local DB
			loadFromDatabase();
		}
	}

	final void cancel()
	{
		// Cancelling is allowed even after eDone or eFailed, as long as complete() has not run
		// yet.
		if (RequestState.eCanceled == state || RequestState.eFinalized == state)
		{
			throw new IllegalStateException("Content set request already cancelled or completion notification is done");
		}

		cancelPending();
		state = RequestState.eCanceled;
	}

	final void complete()
	{
		if (RequestState.eDone != state && RequestState.eFailed != state)
		{
			throw new IllegalStateException("Content set request is not complete execution to perform completion notification");
		}

		// Content is set only on success, so a failed request reports onFinished instead of
		// onProgress.
		if (null != content)
		{
			listener.onProgress(hofId, content);
		}
		else
		{
			listener.onFinished();
		}

		// Finalized requests cannot be cancelled or completed again.
		state = RequestState.eFinalized;
	}
}
