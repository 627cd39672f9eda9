package com.lorsafen.android.games.hof;

/**
 * Callback to an HTTP request.
 * 
 */
public interface ResultListener {
    
    /**
     * HTTP request was successfully completed.
     * @param id
     *          the unique ID of the request
     * @param result
     *          result parsed from the server response
     */
    void onSuccess(int id, Object result);
    
    /**
     * Was unable to send request or get response
     * @param id
     *          the unique ID of the request
     */
    void onError(int id);
}
