/*
 * Runs one HTTP exchange for its owning request and records the outcome on that request. It opens
 * an HttpURLConnection to the owner's URL and sends a GET or a multipart POST with the host's
 * stored cookies. It then saves the response cookies and stores the parsed result or the caught
 * error on the owner. Between steps it checks for cancellation (state 3) and returns early if
 * found. It moves the state out of 0 only by compareAndSet, so a concurrent cancel wins.
 */
package com.lorsafen.android.games.hof;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP request runner. It communicates with the server
 * on behalf of its request.
 * 
 */
final class RequestRunner implements Runnable {
    /** Owner request */
    final HttpRequest owner;
    
    /**
     * Bind the runner to its request
     * @param req
     *          owner object
     */
    RequestRunner(final HttpRequest req) {
        super();
        this.owner = req;
    }
    /**
     * Performs the request and stores its result or error
     * in the owner request
     */
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection =
                (HttpURLConnection) new URL(owner.url).openConnection();
            if (3 == owner.state.get()) {
                return;
            }
            connection.setRequestMethod(owner.post ? "POST" : "GET");
            String boundary = null;
            if (owner.post) {
                // The boundary is 18 dashes followed by the current time in milliseconds; the same
                // string goes into the header and to writeMultipart.
                boundary = new StringBuilder(40).append("------------------")
                    .append(System.currentTimeMillis()).toString();
                connection.setRequestProperty("Content-Type",
                    new StringBuilder(100)
                        .append("multipart/form-data; boundary=")
                        .append(boundary).toString());
            }
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(12000);
            connection.setUseCaches(false);
            connection.setDoOutput(owner.post);
            connection.setDoInput(true);
            if (3 == owner.state.get()) {
                return;
            }
            final String httpCookies = owner.cookieHandler
                .getCookies(connection.getURL().getHost());
            if (null != httpCookies) {
                connection.setRequestProperty("Cookie", httpCookies);
            }
            connection.connect();
            if (3 == owner.state.get()) {
                return;
            }
            // writeMultipart returns false when it sees cancellation while writing parts, so no
            // response is read.
            if (owner.post
                && !owner.writeMultipart(connection, boundary)) {
                return;
            }
            owner.cookieHandler.storeCookies(connection.getURL().getHost(),
                connection.getHeaderFields());
            owner.result = owner.parseResponse(connection);
            // If cancel ran during parsing, the state is no longer 0 and the result is discarded.
            if (0 != owner.state.get()
                || !owner.state.compareAndSet(
                    0, 
                    1)) {
                owner.result = null;
            }
        } catch (final Throwable e) {
            owner.error = e;
            final int state = owner.state.get();
            // The error is cleared when a cancel slipped in between reading state 0 and the
            // compareAndSet to 2.
            if ((0 == state)
                && (!owner.state.compareAndSet(state,
                    2))) {
                owner.error = null;
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
