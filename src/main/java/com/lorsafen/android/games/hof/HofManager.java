/*
 * Keeps the local hall of fame in SQLite and syncs it with a global server. addResult admits a
 * score when fewer than ten entries exist or when it beats the lowest score. It stores the entry's
 * content set (content_data rows shared by type and source id, linked through content_sets) and
 * trims the table back to ten; entryCount and minScore cache the table's size and minimum.
 * startSync sends a register or login request, and the response handlers call back here to submit
 * the best unsynced entry, its content IDs and content, and one getHoF list per bit of
 * pendingMask; stage names the reply expected next. perform cancels pending work and closes the
 * database, which every public method checks first.
 */
package com.lorsafen.android.games.hof;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Log;

import com.lorsafen.android.games.network.DataReader;
import com.lorsafen.android.games.network.ItemInfo;
import com.lorsafen.android.games.network.NetworkErrorType;
import com.lorsafen.android.games.network.NetworkSession;
import com.lorsafen.android.games.network.ResultListener;
import com.lorsafen.android.games.network.TransferListener;
import com.lorsafen.android.games.multipart.RequestFactory;
import com.lorsafen.android.games.multipart.Part;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

final
class HofManager implements NetworkSession, Action
{
    final SQLiteDatabase database;
    /**
     * Number of content types per entry, read from settings; 0 means entries carry no content and
     * the content steps are skipped.
     */
    final int            contentSetSize;
    /**
     * Cached row count of local_hof, kept in step by addResult, loadLocalStats and clearResults.
     */
    private int          entryCount;
    /**
     * Cached lowest score, which is Integer.MIN_VALUE when the table is empty.
     */
    private int          minScore;

    private final Context      context;
    private final int          productId;
    private final String       gameVersion;
    /**
     * Server base id per content type, indexed by type; it stays null until the bases are loaded
     * from glb_content_id_bases.
     */
    int[]                      contentOffsets = null;
    /**
     * The reply the sync waits for next; eDone means no sync is running, and startSync starts only
     * from it.
     */
    RequestType                stage = RequestType.eDone;
    ResultListener            syncCallback;
    /**
     * Set by markResultReported during a sync and handed to the listener's onStateChanged when the
     * sync ends without error; startSync clears it.
     */
    boolean                    resultReported = false;
    /**
     * Handle of the request in flight, which cancelSync cancels.
     */
    Cancellable               pendingRequest;
    /**
     * Period bits whose lists are still to be fetched; requestHallOfFame takes the lowest set bit
     * each time.
     */
    int                        pendingMask;
    /**
     * Queued ContentSetRequest objects; requestContent keeps the queue at 10 or fewer.
     */
    List                       contentRequests = new ArrayList(10);

    HofManager(final Context context)
    {
        // The settings read below must already hold the server configuration, which ConfigWriter
        // stores together with GLB_CONFIGURED.
        if(!ServiceLocator.getPrimarySettings().getBoolean("GLB_CONFIGURED", false))
            throw new IllegalStateException("HOF Service is not properly configured prior usage");

        this.context = context;
        this.database =
            new HofDbHelper(context).getWritableDatabase();

        final SettingsService settings = ServiceLocator.getPrimarySettings();
        this.productId = settings.getInt("GLB_PRODUCT_ID");
        this.gameVersion = settings.getString("GLB_GAME_VERSION");
        this.contentSetSize = settings.getInt("GLB_CONTENT_SET_SIZE");
        // The cached count and minimum must be loaded before addResult or isHighScore reads
        // them.
        loadLocalStats();
        // The bases are read only after they have been fetched; before that the table is empty and
        // loadContentIdBases would throw on its count check, so contentOffsets stays null until
        // ContentIdsCallback loads it.
        if((0 < this.contentSetSize) &&
            ServiceLocator.getPrimarySettings().getBoolean("GLB_CONTENT_IDS_OBTAINED", false))
            this.contentOffsets = loadContentIdBases();
    }

    /**
     * Looks up the stored row for one content item; 0 serves as the not-found marker.
     */
    private
    long findContentId(final int type, final int srcId)
    {
        long contentId = 0;
        final Cursor contentCursor =
            database.rawQuery(
                "SELECT id FROM content_data WHERE type=? AND src_id=?",
                new String[] { Integer.toString(type), Integer.toString(srcId) });
        try
        {
            if(contentCursor.moveToNext())
                contentId = contentCursor.getLong(0);
            return contentId;
        }
        finally
        {
            contentCursor.close();
        }
    }

    /**
     * Links an entry to its content. For each type i it reuses the content_data row with the same
     * type and source id, or inserts one, then adds a content_sets row pointing at it, so equal
     * content is stored once. It runs inside the transaction of addResult. For example, with
     * sourceIds {3, -1}, type 0 source 3 calls reader.readBytes(0) only if no row exists yet, and
     * type 1 source -1 gets a row with null data and no reader call.
     */
    private
    void saveContentSet(final long hofId, final int[] sourceIds, final DataReader reader)
    {
        if(0 < contentSetSize)
        {
            long contentId; ContentValues values;
            for(int i = 0; i < contentSetSize; ++i)
            {
                contentId = findContentId(i, sourceIds[i]);
                if(0 == contentId)
                {
                    // Need to insert new record
                    final byte[] data = (0 <= sourceIds[i]) ? reader.readBytes(i) : null;
                    values = new ContentValues();
                    values.put("type", i);
                    values.put("src_id", sourceIds[i]);
                    values.put("data", data);
                    contentId = database.insertOrThrow("content_data", null, values);
                }

                values = new ContentValues();
                values.put("hof_id", hofId);
                values.put("content_id", contentId);
                database.insertOrThrow("content_sets", null, values);
            }
        }
    }

    /**
     * Sets glb_flag so that findUnsyncedEntry no longer picks this entry.
     */
    void markEntrySynced(final long hofId)
    {
        checkDatabaseOpen();

        final ContentValues values = new ContentValues();
        values.put("glb_flag", true);
        database.update("local_hof", values, "id = ?", new String[] { Long.toString(hofId) });
    }

    /**
     * Sends the entry's content ids as one content_id parameter per type, in type order; with base
     * 5000 and source 3 the parameter is content_id=5003, while -1 goes out as -1. It needs
     * contentOffsets loaded, and the timestamp is the entry's glbSyncId, the same value
     * submitGameResult sent.
     */
    void submitContentIds(final TimedResponse entry)
    {
        // Index i of this array is content type i, because loadContentSourceIds orders its rows by
        // type.
        final int[] sourceIds = loadContentSourceIds(entry.id);
        final com.lorsafen.android.games.hof.ResultListener handler = new GlbSubmitContentIdsHandler(this, entry, sourceIds);
        final RequestFactory service = ServiceLocator.getAsyncHttpService();
        final long timestamp = entry.glbSyncId;

        final StringBuilder contentIds = new StringBuilder(sourceIds.length * 20);
        for(int i = 0; i < contentSetSize; ++i)
        {
            contentIds.append("&content_id=");
            int contentId = sourceIds[i];
            // Non-negative source IDs are shifted by the base obtained from the server
            if(0 <= contentId)
                contentId += contentOffsets[i];
            contentIds.append(contentId);
        }

        // The handle is kept so cancelSync() can cancel the request.
        pendingRequest =
            service.createRequest(
                String.format(
                    "%sMobileDispatch?request=submitContentIds&session_id=%s&timestamp=%d%s",
                    serverUrl(),
                    ServiceLocator.getPrimarySettings().getString("GLB_SESSION_ID"),
                    timestamp,
                    contentIds.toString()),
                0, handler);
    }

    /**
     * Sends the requested content as one multipart request. It adds session_id and timestamp
     * parts, then, for each type in contentTypes, a content_id<type> part with the shifted id and
     * a content<type> part holding the stored PNG bytes. For type 2 the parts are named
     * content_id2 and content2, and the second has the file name data.png.
     */
    void uploadContent(final TimedResponse entry, final List contentTypes, final int[] sourceIds)
    {
        final com.lorsafen.android.games.hof.ResultListener handler = new GlbUploadContentsHandler(this, entry);
        // Sized for the two fixed parts plus two parts per requested type.
        final List parts = new ArrayList(contentTypes.size() * 2 + 2);
        try
        {
            parts.add(new Part("session_id", null,
                new StringEntity(ServiceLocator.getPrimarySettings().getString("GLB_SESSION_ID"), "UTF-8")));
            parts.add(new Part("timestamp", null,
                new StringEntity(Long.toString(entry.glbSyncId), "UTF-8")));

            final StringBuilder partName = new StringBuilder(20);
            for(Object item : contentTypes)
            {
                final int type = ((Integer)item).intValue();
                partName.append("content_id");
                partName.append(type);
                int contentId = sourceIds[type];
                if(0 <= contentId)
                    contentId += contentOffsets[type];
                parts.add(new Part(partName.toString(), null,
                    new StringEntity(Integer.toString(contentId), "UTF-8")));

                final ByteArrayEntity image = new ByteArrayEntity(loadContentData(type, sourceIds[type]));
                image.setContentType("image/png");
                // One builder is reused for every part name, so it is emptied before each new name
                // is built.
                partName.setLength(0);
                partName.append("content");
                partName.append(type);
                parts.add(new Part(partName.toString(), "data.png", image));
                partName.setLength(0);
            }
        }
        catch(UnsupportedEncodingException e)
        {
            throw new RuntimeException("Platform doesn't support requried encoding to UTF-8 for strings");
        }

        pendingRequest =
            ServiceLocator.getAsyncHttpService().createRequest(
                String.format("%sMobileDispatch?request=uploadContent", serverUrl()),
                parts, handler);
    }

    void sendAuthRequest(final AuthMode mode)
    {
        // The stage is set before the request is sent so that the stage check in LoginCallback
        // matches the reply.
        stage =
            ((AuthMode.eRegister == mode) || (AuthMode.eReRegister == mode)) ?
                RequestType.eRegister : RequestType.eLogin;

        final com.lorsafen.android.games.hof.ResultListener handler = new LoginCallback(this);
        // The device's ANDROID_ID is the input from which the login credentials are built.
        final LoginCredentials credentials =
            MobiNetLoginEncoder.buildLoginCredentials(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        // The hint is passed back to the callback to tell the request kind
        final int networkHint;
        // Hint 1 is register, 2 is re-register and 3 is login; LoginCallback reads 1 and 2 as
        // registration and only 2 as re-registration.
        switch(mode)
        {
            case eRegister:
               networkHint = 1;
               break;

            case eReRegister:
               networkHint = 2;
               break;

            default:
               networkHint = 3;
               break;
        }
        pendingRequest =
            ServiceLocator.getAsyncHttpService().createRequest(
                String.format(
                    "%sMobileDispatch?request=%s&device=%d&username=%s&password=%s&product_id=%d&versionAPI=%s&versionApp=%s",
                    serverUrl(),
                    ((AuthMode.eRegister == mode) ||
                    (AuthMode.eReRegister == mode)) ? "doRegister" : "doLogin",
                    4, credentials.deviceId, credentials.encodedKey, productId, "1.2.1", gameVersion),
                networkHint, handler);
    }

    /**
     * Returns an entry's source ids indexed by content type. It throws when the joined rows do not
     * number exactly contentSetSize, for example when the entry's content set is incomplete.
     */
    private
    int[] loadContentSourceIds(final long hofId)
    {
        checkDatabaseOpen();

        final Cursor contentCursor =
            database.rawQuery(
                "SELECT src_id FROM content_data cd INNER JOIN content_sets cs ON cd.id=cs.content_id WHERE cs.hof_id=? ORDER BY cd.type",
                new String[] { Long.toString(hofId) });
        try
        {
            if(contentCursor.getCount() != contentSetSize)
                throw new RuntimeException("Data corruption detected: content set retrieved from DB has wrong size");
            final int[] sourceIds = new int[contentSetSize];
            for(int i = 0; i < contentSetSize; ++i)
            {
                contentCursor.moveToNext();
                sourceIds[i] = contentCursor.getInt(0);
            }
            return sourceIds;
        }
        finally
        {
            contentCursor.close();
        }
    }

    /**
     * Returns the stored bytes for one content item, or null when no row matches.
     */
    final byte[] loadContentData(final int type, final int srcId)
    {
        final Cursor contentCursor =
            database.rawQuery(
                "SELECT data FROM content_data WHERE type=? AND src_id=?",
                new String[] { Integer.toString(type), Integer.toString(srcId) });
        try
        {
            if(contentCursor.moveToNext())
                return contentCursor.getBlob(0);
            return null;
        }
        finally
        {
            contentCursor.close();
        }
    }

    /**
     * Refreshes entryCount and minScore. The aggregate query always yields one row, so moveToNext
     * needs no check. On an empty table MIN(score) is NULL, so minScore falls back to
     * Integer.MIN_VALUE, which any score beats.
     */
    private
    void loadLocalStats()
    {
        final Cursor minCursor =
            database.rawQuery(
                "SELECT " +
                    "MIN(score) AS min_score, " +
                    "COUNT(*) AS entries_count " +
                "FROM local_hof",
                null);
        try
        {
            minCursor.moveToNext();
            this.entryCount = minCursor.getInt(minCursor.getColumnIndex("entries_count"));
            if(this.entryCount > 0)
                this.minScore = minCursor.getInt(minCursor.getColumnIndex("min_score"));
            else
                this.minScore = Integer.MIN_VALUE;
        }
        finally
        {
            minCursor.close();
        }
    }

    /**
     * Flags every pending entry as synced in a single update.
     */
    void markAllEntriesSynced()
    {
        checkDatabaseOpen();

        final ContentValues values = new ContentValues();
        values.put("glb_flag", true);
        database.update("local_hof", values, "glb_flag = 0", null);
    }

    /**
     * The server's base address, read from the framework setting GLB_SERVER_URL.
     */
    static
    String serverUrl()
    {
        return ServiceLocator.getPrimarySettings().getString("GLB_SERVER_URL", "https://games.example:8443/mgcommapp/");
    }

    /**
     * Guard used by most methods; once perform has closed the database, each guarded call throws.
     */
    final
    void checkDatabaseOpen()
    {
        if(!database.isOpen())
            throw new IllegalStateException("HOF DB already closed");
    }

    /**
     * Picks the highest-scoring unsynced entry; on a score tie the lowest id wins. Returns null
     * when every entry is synced. glb_sync_id comes back as glbSyncId.
     */
    final
    TimedResponse findUnsyncedEntry()
    {
        checkDatabaseOpen();
        // With no unsynced rows MAX yields NULL, the comparison matches nothing and the cursor
        // comes back empty.
        final Cursor filteredCursor =
            database.query(
                "local_hof",
                HofColumns.glbSyncColumns,
                "id=(SELECT MIN(id) FROM local_hof WHERE score=" +
                    "(SELECT MAX(score) " +
                    "FROM local_hof WHERE glb_flag == 0) AND glb_flag == 0)",
                null, null, null, null, null);
        try
        {
            if(0 == filteredCursor.getCount())
                return null;

            final int idIndex = filteredCursor.getColumnIndex("id");
            final int nameIndex = filteredCursor.getColumnIndex("plr_name");
            final int scoreIndex = filteredCursor.getColumnIndex("score");
            final int durationIndex = filteredCursor.getColumnIndex("game_duration");
            final int syncIdIndex = filteredCursor.getColumnIndex("glb_sync_id");

            final TimedResponse result = new TimedResponse();

            filteredCursor.moveToNext();

            result.id = filteredCursor.getLong(idIndex);
            result.name = filteredCursor.getString(nameIndex);
            result.score = filteredCursor.getInt(scoreIndex);
            result.duration = filteredCursor.getLong(durationIndex);
            result.glbSyncId = filteredCursor.getLong(syncIdIndex);
            result.country = 0;
            result.deviceId = 0;
            result.isOwn = true;
            result.isSynced = false;

            return result;
        }
        finally
        {
            filteredCursor.close();
        }
    }

    /**
     * Reads the base ids ordered by content, so offsets[i] is the base stored for type i. It
     * throws when the row count differs from contentSetSize; with contentSetSize 0 and no rows it
     * returns an empty array.
     */
    final
    int[] loadContentIdBases()
    {
        final int[] offsets = new int[contentSetSize];
        final Cursor basesCursor =
            database.rawQuery(
                "SELECT base_id FROM glb_content_id_bases ORDER BY content", null);
        try
        {
            if(basesCursor.getCount() != contentSetSize)
                throw new RuntimeException("Corrupted HOF DB: Number of availbale Content ID Bases is not equal for configured Content Set size");

            for(int idx = 0; idx < contentSetSize; ++idx)
            {
                basesCursor.moveToNext();
                offsets[idx] = basesCursor.getInt(0);
            }
        }
        finally
        {
            basesCursor.close();
        }
        return offsets;
    }

    /**
     * Ends the sync without error and tells the listener whether a result was reported.
     */
    final
    void finishWithoutSync()
    {
        stage = RequestType.eDone;
        syncCallback.onStateChanged(resultReported);
    }

    /**
     * Fetches one period list and removes its bit from pendingMask. Starting from 31, successive
     * calls fetch periods 1, 2, 4, 8 and 16 in that order, leaving the mask at 30, 28, 24, 16 and
     * 0. finishSync, LoginCallback and ContentIdsCallback call it only with a non-zero mask, since
     * a zero mask would give period 0.
     */
    final
    void requestHallOfFame()
    {
        stage = RequestType.eGetGlobal;

        final int hofPeriod =
            Integer.lowestOneBit(pendingMask);
        pendingMask ^= hofPeriod;

        final com.lorsafen.android.games.hof.ResultListener hofHandler = new GlbGetHandler(this);

        pendingRequest =
            ServiceLocator.getAsyncHttpService().createRequest(
                String.format(
                    "%sMobileDispatch" +
                        "?request=getHoF" +
                        "&session_id=%s" +
                        "&mode=%d" +
                        "&period=%d" +
                        "&hof_start=%d" +
                        "&hof_depth=%d" +
                        "&best=%d" +
                        "&personalBest=%d",
                    serverUrl(),
                    ServiceLocator.getPrimarySettings().getString("GLB_SESSION_ID"),
                    1, 
                    hofPeriod, 
                    0, 
                    100, 
                    1, 
                    1),
                0, hofHandler);
    }


    /**
     * Stores a finished game if it qualifies and returns the new row id. It returns -1 when the
     * score does not qualify or the insert fails.
     */
    @Override
    public final
    long addResult(
        final int score,
        final String playerName,
        final long time,
        final int[] contentSourceIds,
        final DataReader reader)
    {
        checkDatabaseOpen();

        // With content configured, a reader and exactly one source id per type are required.
        if((0 < contentSetSize) &&
            ((null == contentSourceIds) ||
             (null == reader) || (contentSourceIds.length != contentSetSize)))
             throw new IllegalArgumentException("HOF is configured for additional content but content parameter(s) is(are) not provided or invalid");

        if((entryCount < 10) || (score > minScore))
        {
            // Prepare new entry data
            final long glbSyncId = System.currentTimeMillis();
            final ContentValues values = new ContentValues();
            values.put("score", score);
            values.put("plr_name", playerName);
            values.put("game_duration", time);
            values.put("glb_flag", false);
            // The insert time in milliseconds becomes the entry's sync id, which is later sent to
            // the server as its timestamp.
            values.put("glb_sync_id", glbSyncId);

            // The entry, its content set and the trimming commit together; if any step throws
            // SQLException, setTransactionSuccessful is never reached and endTransaction rolls all
            // of it back.
            database.beginTransaction();
            try
            {
                final long hofId = database.insertOrThrow("local_hof", null, values);

                saveContentSet(hofId, contentSourceIds, reader);
                // Only an eleventh row triggers the delete, which removes the lowest score and,
                // among ties, the newest row. For example, with ten entries, a minimum of 50 and a
                // new score of 70, the count reaches 11 and a 50 row goes. The new entry is never
                // the one removed, because with ten rows it had to beat minScore.
                if((++entryCount) > 10)
                    database.delete("local_hof",
                        "id = " +
                            "(SELECT id FROM local_hof " +
                                "WHERE score = (SELECT MIN(score) FROM local_hof) " +
                                "ORDER BY id DESC LIMIT 1)", null);
                database.setTransactionSuccessful();

                // Count and minimum are re-read from the table rather than adjusted by hand, since
                // the deletion may have changed the minimum.
                loadLocalStats();

                return hofId;
            }
            catch(SQLException e)
            {
                Log.e("HOF", "Can't add new local HOF entry", e);
            }
            finally
            {
                database.endTransaction();
            }
        }
        return -1;
    }

    @Override
    public final
    void perform()
    {
        if(!database.isOpen())
            throw new IllegalStateException("HOF DB already closed");

        // Pending work is cancelled before the close because cancelContentRequests and cancelSync
        // both check that the database is open and would throw afterwards.
        cancelContentRequests();

        checkDatabaseOpen();

        // cancelSync() throws when no sync is active, so it is called only for a running stage.
        if(RequestType.eDone != stage)
            cancelSync();

        database.close();
    }

    @Override
    public final
    void startSync(final ResultListener syncCallback)
    {
        checkDatabaseOpen();
        if(syncCallback == null)
            throw new IllegalArgumentException("Callback for GLB synchronization is null");
        if(RequestType.eDone != stage)
            throw new IllegalStateException("Previous GLB Synchronization is already in progress");

        // Each sync starts with resultReported cleared.
        resultReported = false;
        this.syncCallback = syncCallback;

        // The five period bits, 1 through 16, are fetched after the result step.
        pendingMask = 31;
        // A registered device logs in; otherwise it registers first.
        if(ServiceLocator.getPrimarySettings().getBoolean("GLB_REGISTERED", false))
            sendAuthRequest(AuthMode.eLogin);
        else
            sendAuthRequest(AuthMode.eRegister);
    }

    /**
     * Uses the same qualification rule as addResult, so a score can be checked before it is
     * submitted.
     */
    @Override
    public final
    boolean isHighScore(final int score)
    {
        checkDatabaseOpen();

        return (entryCount < 10) || (score > minScore);
    }

    @Override
    public final
    boolean requestContent(final long hofId, final boolean online, final TransferListener callback)
    {
        checkDatabaseOpen();

        if(null == callback)
            throw new IllegalArgumentException("callback can't be null");

        // At most 10 requests are queued, and a full queue rejects the call without throwing.
        if(10 == contentRequests.size())
            // Request queue is full
            return false;

        contentRequests.add(new ContentSetRequest(this, hofId, online, callback));
        return true;
    }

    @Override
    public final
    boolean isEmpty()
    {
        checkDatabaseOpen();
        // Answers from the cached count rather than a query.
        return (0 == entryCount);
    }

    /**
     * Returns all local entries, highest score first, with ties in insertion order. isSynced
     * mirrors glb_flag, so it is true for synced entries.
     */
    @Override
    public final
    ItemInfo[] getItems()
    {
        checkDatabaseOpen();

        final Cursor scores =
            database.query("local_hof", HofColumns.glbFlagColumns,
                null, null, null, null, "score desc, id asc");
        try
        {
            final int idIndex = scores.getColumnIndex("id");
            final int nameIndex = scores.getColumnIndex("plr_name");
            final int scoreIndex = scores.getColumnIndex("score");
            final int durationIndex = scores.getColumnIndex("game_duration");
            final int flagIndex = scores.getColumnIndex("glb_flag");

            // The array is sized by the row count and filled in cursor order.
            final ItemInfo[] result = new ItemInfo[scores.getCount()];
            int nextItem = 0;
            while(scores.moveToNext())
            {
                result[nextItem] = new ItemInfo();

                result[nextItem].name = scores.getString(nameIndex);
                result[nextItem].score = scores.getInt(scoreIndex);
                result[nextItem].duration = scores.getLong(durationIndex);
                result[nextItem].id = scores.getLong(idIndex);
                result[nextItem].isSynced = (0 != scores.getInt(flagIndex));
                result[nextItem].country = -1;
                result[nextItem].deviceId = 4;
                result[nextItem].place = -1;
                result[nextItem].isOwn = true;

                ++nextItem;
            }
            return result;
        }
        finally
        {
            scores.close();
        }
    }

    @Override
    public final
    void clearResults()
    {
        checkDatabaseOpen();

        // Only local_hof rows are deleted here, and the cache is reset to the values
        // loadLocalStats gives for an empty table.
        database.delete("local_hof", null, null);
        entryCount = 0;
        minScore = Integer.MIN_VALUE;
    }

    @Override
    public final
    void cancelSync()
    {
        checkDatabaseOpen();

        if(RequestType.eDone == stage)
            throw new IllegalStateException("No active GLB synchronizations");

        // The handle is null before any request has been created.
        if(null != pendingRequest)
        {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        // With the callback dropped and the stage at eDone, startSync can run again.
        syncCallback = null;
        stage = RequestType.eDone;
    }

    @Override
    public final
    void cancelContentRequests()
    {
        checkDatabaseOpen();

        // Each queued request is cancelled, then the queue is emptied so requestContent accepts
        // new ones.
        for(Object request : contentRequests)
            ((ContentSetRequest)request).cancel();
        contentRequests.clear();
    }


////////////////////////////////////////////////////////////////////////////////////////
// Steps of the sync called by the Glb* response handlers

    /**
     * Throws when the sync is not in the stage the handler expects, as LoginCallback does.
     */
    static
    void checkStage(final HofManager owner, final RequestType expected)
    {
        if(owner.stage != expected)
            throw new RuntimeException("HOF/GLB: Logic error detected, expected stage is " +
                expected.name() + " while it is being " + owner.stage.name());
    }

    /**
     * Ends the sync with the given error.
     */
    static
    void reportError(final HofManager owner, final NetworkErrorType type)
    {
        owner.stage = RequestType.eDone;
        owner.syncCallback.onError(type);
    }

    static
    void markSynced(final HofManager owner, final long hofId)
    {
        // Flags the accepted entry so that findUnsyncedEntry skips it on the next pass.
        owner.markEntrySynced(hofId);
    }

    /**
     * True when content is configured, so the submitted result's content ids go out next.
     */
    static
    boolean isContentConfigured(final HofManager owner)
    {
        return 0 < owner.contentSetSize;
    }

    /**
     * Sends the content ids of the result the server has just accepted.
     */
    static
    void submitContentIds(final HofManager owner, final TimedResponse entry)
    {
        owner.submitContentIds(entry);
    }

    /**
     * Uploads the content types the server asked for.
     */
    static
    void uploadContent(final HofManager owner, final TimedResponse entry, final List contentTypes, final int[] sourceIds)
    {
        owner.uploadContent(entry, contentTypes, sourceIds);
    }

    /**
     * The result is done with (callers call it after markSynced, or after code 105): the sync goes
     * on with the period lists, as after a login with nothing to submit, or ends when none remain.
     */
    static
    void finishSync(final HofManager owner)
    {
        // While pendingMask has bits left, the next period list is fetched; otherwise the sync
        // ends without error.
        if(0 != owner.pendingMask) owner.requestHallOfFame();
        else owner.finishWithoutSync();
    }

    /**
     * Code 105 on a submitted result: the caller neither uploads content nor marks the entry
     * synced, yet goes on to finishSync, so the entry must not be sent again. As the best unsynced
     * entry was sent, every pending entry is flagged as synced.
     */
    static
    void markAllSynced(final HofManager owner)
    {
        owner.markAllEntriesSynced();
    }

    /**
     * Code 106 on a submitted result: the caller then goes on exactly as for code 0, so the code
     * only marks the sync. resultReported, which nothing else sets, reaches the listener through
     * onStateChanged (the player name notice).
     */
    static
    void markResultReported(final HofManager owner)
    {
        owner.resultReported = true;
    }


////////////////////////////////////////////////////////////////////////////////////////
// Diagnostics: the database must be closed before the object is collected

    @Override
    protected final
    void finalize() throws Throwable
    {
        // An open database at collection time means perform was never called, so perform is run
        // here to cancel pending work and close it.
        if(database.isOpen())
        {
            Log.e("HOF", "HOF DB is not closed as required");
            perform();
        }
        super.finalize();
    }
}
