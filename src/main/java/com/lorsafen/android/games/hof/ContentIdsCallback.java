/*
 * Handles the reply to the getContentIds request that LoginCallback sends when content is
 * configured but no ID bases are stored. On success it stores one base per content type in
 * glb_content_id_bases, sets GLB_CONTENT_IDS_OBTAINED and loads the bases into HofManager. It then
 * moves the sync on exactly as LoginCallback does after a plain login: it submits the best
 * unsynced entry, fetches the period lists, or finishes. Each failure sets the stage to eDone and
 * reports an error to the sync listener.
 */
package com.lorsafen.android.games.hof;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.lorsafen.android.games.network.NetworkErrorType;
import com.lorsafen.android.games.response.ResponseParseException;

import java.nio.ByteBuffer;
import java.util.Locale;

final
class ContentIdsCallback implements ResultListener
{
    final
    HofManager hof;

    ContentIdsCallback(final HofManager hof) { this.hof = hof; }

    @Override
    public final
    void onError(final int contextHint)
    {
        // A reply is valid only while the sync waits for content IDs; any other stage means the
        // request chain got out of order.
        if(hof.stage != RequestType.eGetContentIDs)
            throw new RuntimeException("HOF/GLB: Logic error detected, expected stage is " +
                RequestType.eGetContentIDs.name() + " while it is being " + hof.stage.name());

        hof.stage = RequestType.eDone;
        hof.syncCallback.onError(NetworkErrorType.eNetworkError);
    }

    @Override
    public final
    void onSuccess(final int contextHint, final Object result)
    {
        final ByteBuffer responseData = (ByteBuffer)result;

        if(hof.stage != RequestType.eGetContentIDs) 
            throw new RuntimeException("HOF/GLB: Logic error detected, expected stage is " +
                RequestType.eGetContentIDs.name() + " while it is being " + hof.stage.name());

        ListResponse response;
        try
        {
            response = MobiNetParser.parseContentIds(responseData);
        }
        catch(ResponseParseException e)
        {
            Log.e("HOF", "GLB Get Content IDs failed: can't parse MobiNet response", e);
            hof.stage = RequestType.eDone;
            hof.syncCallback.onError(NetworkErrorType.eMobiNetProtocolError);
            return;
        }

        switch(response.code)
        {
        case 0:
            {
                // One base per content type is required; for example, contentSetSize 2 with three
                // returned items fails here and nothing is stored.
                if(response.items.size() != hof.contentSetSize)
                {
                    Log.e("HOF",
                        "GLB Get Content IDs failed: configured content set size is not equal to one returned by server");
                    hof.stage = RequestType.eDone;
                    hof.syncCallback.onError(NetworkErrorType.eMobiNetProtocolError);
                    return;
                }

                final ContentValues values = new ContentValues();

                // The inserts form one transaction, so a failure part way leaves no partial set
                // that would then fail the count check in loadContentIdBases.
                hof.database.beginTransaction();
                try
                {
                    {
                        int idx = 0;
                        for(Object value : response.items)
                        {
                            // Row idx holds the base for content type idx; loadContentIdBases
                            // reads the rows back ordered by this column.
                            values.put("content", idx);
                            values.put("base_id", ((Integer)value).intValue());
                            hof.database.insertOrThrow(
                                "glb_content_id_bases", null, values);
                            values.clear();
                            ++idx;
                        }
                    }
                    hof.database.setTransactionSuccessful();
                }
                finally
                {
                    hof.database.endTransaction();
                }

                // The flag is set only after the rows are committed, and once it is set later
                // logins skip this request.
                ServiceLocator.getPrimarySettings().putBoolean("GLB_CONTENT_IDS_OBTAINED", true);

                hof.contentOffsets = hof.loadContentIdBases();

                // From here on the handlers work as they do after a login; submitContentIds and
                // uploadContent read contentOffsets, which was loaded just above.
                hof.stage = RequestType.eSendLocalToGlobal;

                final TimedResponse data = hof.findUnsyncedEntry();
                // With nothing to submit, the sync either ends or goes straight to the period
                // lists still set in pendingMask.
                if(null == data)
                    if(0 == hof.pendingMask)
                    {
                        hof.finishWithoutSync();
                    }
                    else
                        hof.requestHallOfFame();
                else
                {
                    final ResultListener submitHandler = new GlbSubmitResultsHandler(hof, data);
                    // The duration is stored in milliseconds and sent in seconds, and Locale.US
                    // keeps a decimal point, so 12500 ms goes out as time=12.500000.
                    hof.pendingRequest =
                        ServiceLocator.getAsyncHttpService().createRequest(
                            String.format(Locale.US,
                                "%sMobileDispatch" +
                                    "?request=submitGameResult" +
                                    "&session_id=%s" +
                                    "&timestamp=%d" +
                                    "&score=%d" +
                                    "&time=%f" +
                                    "&alias=%s" +
                                    "&mode=%d",
                                HofManager.serverUrl(),
                                ServiceLocator.getPrimarySettings().getString("GLB_SESSION_ID"),
                                data.glbSyncId,
                                data.score,
                                data.duration / 1000.0f, 
                                Uri.encode(data.name),
                                1),
                            0, submitHandler);
                }
            }
            break;

        // Any non-zero code from the server ends the sync as a protocol error.
        default:
            hof.stage = RequestType.eDone;
            hof.syncCallback.onError(NetworkErrorType.eMobiNetProtocolError);
        }
    }
}
