/*
 * Handles the reply to a register, re-register or login request sent by
 * HofManager.sendAuthRequest; the context hint tells which. Code 0 stores the session id and moves
 * the sync on. The sync goes to getContentIds when content is configured but its bases are not
 * stored; otherwise it submits the best unsynced entry, fetches the period lists, or finishes.
 * Codes 102 and 103 may lead to another auth request, and 108 and 109 end the sync with a message.
 * Any other outcome, including a network or parse failure, sets the stage to eDone and reports an
 * error.
 */
package com.lorsafen.android.games.hof;

import android.net.Uri;
import android.util.Log;

import com.lorsafen.android.games.network.NetworkErrorType;
import com.lorsafen.android.games.response.ResponseParseException;

import java.nio.ByteBuffer;
import java.util.Locale;

final
class LoginCallback implements ResultListener
{
    final
    HofManager hof;

    LoginCallback(final HofManager hof) { this.hof = hof; }

    @Override
    public final
    void onError(final int contextHint)
    {
        // Hints 1 and 2 come from a registration, so sendAuthRequest set the stage to eRegister;
        // hint 3 means eLogin.
        final boolean
            isRegister = (1 == contextHint) || (2 == contextHint);
        final RequestType expected =
            isRegister ? RequestType.eRegister : RequestType.eLogin;

        if(hof.stage != expected)
            throw new RuntimeException("HOF/GLB: Logic error detected, expected stage is " +
                expected.name() + " while it is being " + hof.stage.name());

        hof.stage = RequestType.eDone;
        hof.syncCallback.onError(NetworkErrorType.eNetworkError);
    }

    @Override
    public final
    void onSuccess(final int contextHint, final Object result)
    {
        final ByteBuffer responseData = (ByteBuffer)result;

        // Only hint 2, a re-registration, changes how code 102 is handled.
        final boolean reRegister = 2 == contextHint;
        final boolean isRegister = (1 == contextHint) || reRegister;
        final RequestType expected =
            isRegister ? RequestType.eRegister : RequestType.eLogin;

        if(hof.stage != expected)
            throw new RuntimeException("HOF/GLB: Logic error detected, expected stage is " +
                expected.name() + " while it is being " + hof.stage.name());

        TextMessage response;
        try
        {
            // Register and login replies share one format and one parser.
            response = MobiNetParser.parseRegister(responseData);
        }
        catch(ResponseParseException e)
        {
            Log.e("HOF", 
                ((isRegister) ?
                "GLB Registration failed: can't parse MobiNet response" :
                "GLB Login failed: can't parse MobiNet response"), e);
                hof.stage = RequestType.eDone;
                hof.syncCallback.onError(NetworkErrorType.eMobiNetProtocolError);
            return;
        }

        switch(response.code)
        {
        case 0:
            {
                final String sessionId = response.text;
                // Every later request of this sync reads the session id back from settings.
                ServiceLocator.getPrimarySettings().putString("GLB_SESSION_ID", sessionId);
                // With the flag set, the next startSync logs in instead of registering.
                if(isRegister) ServiceLocator.getPrimarySettings().putBoolean("GLB_REGISTERED", true);

                // Content bases are fetched once and not again until ConfigReset clears the flag
                // on code 103; ContentIdsCallback continues the sync after that request.
                if((0 < hof.contentSetSize) &&
                    !ServiceLocator.getPrimarySettings().getBoolean("GLB_CONTENT_IDS_OBTAINED", false))
                {
                    hof.stage = RequestType.eGetContentIDs;
                    final ResultListener contentIdsHandler = new ContentIdsCallback(hof);
                    hof.pendingRequest =
                        ServiceLocator.getAsyncHttpService().createRequest(
                            String.format(
                                "%sMobileDispatch?request=getContentIds&session_id=%s",
                                HofManager.serverUrl(),
                                ServiceLocator.getPrimarySettings().getString("GLB_SESSION_ID")),
                            0,
                            contentIdsHandler);
                }
                else
                {
                    // Same continuation that ContentIdsCallback runs after it has stored the
                    // bases.
                    hof.stage = RequestType.eSendLocalToGlobal;

                    final TimedResponse data = hof.findUnsyncedEntry();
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
                        // The duration goes out in seconds with a decimal point, so 12500 ms is
                        // sent as time=12.500000.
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
            }
            break;

        case 102:
            // Code 102 on a first registration is taken to mean the device is already registered:
            // the flag is set and a login with hint 3 follows. On a login or a re-registration it
            // is an error, which also keeps a re-register and login cycle from repeating.
            if(!isRegister || reRegister)
            {
                hof.stage = RequestType.eDone;
                hof.syncCallback.onError(NetworkErrorType.eMobiNetProtocolError);
            }
            else
            {
                ServiceLocator.getPrimarySettings().putBoolean("GLB_REGISTERED", true);
                hof.sendAuthRequest(AuthMode.eLogin);
            }
            break;

        case 103:
            // Code 103 is acted on only for a login. After the reset below, a successful
            // re-registration finds GLB_CONTENT_IDS_OBTAINED false and fetches new bases;
            // sendAuthRequest sets the stage to eRegister, which matches the next reply.
            if(!isRegister)
            {
                // Drop the stored content ID bases and registration, then register again
                hof.database.delete("glb_content_id_bases", null, null);
                ServiceLocator.getPrimarySettings().runTransaction(new ConfigReset(hof));
                hof.sendAuthRequest(AuthMode.eReRegister);
            }
            else
            {
                hof.stage = RequestType.eDone;
                hof.syncCallback.onError(NetworkErrorType.eMobiNetProtocolError);
            }
            break;

        // Both codes end the sync and pass the header's update URL to the listener instead of an
        // error.
        case 108:
        case 109:
            hof.stage = RequestType.eDone;
            hof.syncCallback.onMessage(response.updateUrl);
            break;

        default:
            // Any other code is a protocol error.
            hof.stage = RequestType.eDone;
            hof.syncCallback.onError(NetworkErrorType.eMobiNetProtocolError);
        }
    }
}
