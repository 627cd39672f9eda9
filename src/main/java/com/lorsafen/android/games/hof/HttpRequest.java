package com.lorsafen.android.games.hof;

import com.lorsafen.android.io.Streams;
import com.lorsafen.android.games.multipart.Part;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wrapper for HTTP requests to share code for GET and POST requests.
 * 
 */
abstract class HttpRequest implements Cancellable {
    /** True if POST request */
    final boolean post;
    /** List of {@link Part} parameters of the POST request */
    private final List postParams;
    /** Http cookie handler */
    final CookieStore cookieHandler;
    /** target <code>URL</code> */
    final String url;
    /**
     * Life cycle state of the request: 0 - scheduled, 1 - finished,
     * 2 - failed, 3 - cancelled
     */
    final AtomicInteger state;
    /**
     * Result of the HTTP operation
     */
    Object result = null;
    /**
     * <code>true</code> once the listener has been notified
     */
    private boolean notified;
    /**
     * An error received during HTTP processing
     */
    Throwable error = null;
    /**
     * The ID of the request returned to all listeners
     */
    private final int requestId;
    /**
     * The result callback
     */
    private ResultListener listener;
    /** Runner for server communications */
    private final Runnable runner;

    /**
     * Constructor for HTTP GET request - without any parameters
     * 
     * @param handler
     *            the cookie handler to use with the request
     * @param targetUrl
     *            the target URL
     * @param id
     *            the ID of the request returned to all listeners
     * @param cb
     *            the result callback
     */
    protected HttpRequest(final CookieStore handler, final String targetUrl,
        final int id, final ResultListener cb) {
        // GET requests pass a null parameter list, which the validating constructor requires for
        // non-POST requests.
        this(handler, targetUrl, false, null, id, cb);
    }

    /**
     * Constructor for HTTP POST request - with parameters. The ID of the
     * request is 0.
     * 
     * @param handler
     *            the cookie handler to use with the request
     * @param targetUrl
     *            the target URL
     * @param params
     *            list of POST parameters
     * @param cb
     *            the result callback
     */
    protected HttpRequest(final CookieStore handler, final String targetUrl,
        final List params, final ResultListener cb) {
        // Every POST request reports ID 0 to its listener, so listeners cannot tell POST requests
        // apart by ID.
        this(handler, targetUrl, true, params, 0, cb);
    }

    /**
     * Constructor for HTTP GET and POST request with parameters
     * 
     * @param handler
     *            the cookie handler to use with the request
     * @param targetUrl
     *            the target URL
     * @param post
     *            <code>true</code> if request is POST
     * @param params
     *            list of POST parameters
     * @param id
     *            the ID of the request returned to all listeners
     * @param cb
     *            the result callback
     */
    private HttpRequest(final CookieStore handler, final String targetUrl,
        final boolean post, final List params, final int id,
        final ResultListener cb) {
        super();
        if (null == handler) {
            throw new IllegalArgumentException("Cookie handler is null");
        }
        if (null == targetUrl) {
            throw new IllegalArgumentException("Target URL is null");
        }
        // POST needs a non-empty part list. GET must have a null list, so even an empty list is
        // rejected for GET.
        if ((post && ((null == params) || params.isEmpty()))
            || (!post && (null != params))) {
            throw new IllegalArgumentException("Invalid POST arguments");
        }
        this.post = post;
        this.postParams = params;
        this.cookieHandler = handler;
        this.url = targetUrl;
        this.state =
            new AtomicInteger(0);
        this.notified = false;
        this.requestId = id;
        this.listener = cb;
        // Each request owns exactly one runner, bound to it for its whole life.
        this.runner = new RequestRunner(this);
    }

    /**
     * Write multi-part parameters to request
     * 
     * @param connection
     *            HTTP connection for the request
     * @param boundary
     *            multi-part boundary, <code>null</code> if connection is GET
     * @return <code>true</code> if all parameters were successfully written
     */
    final boolean writeMultipart(final URLConnection connection,
        final String boundary) throws IOException {
        boolean result = true;
        if (post) {
            final DataOutputStream writer =
                new DataOutputStream(connection.getOutputStream());
            try {
                for (final Iterator itr = postParams.iterator(); itr.hasNext();) {
                    final Part p = (Part) itr.next();
                    // Cancellation is checked only between parts. A cancel during a large part is
                    // noticed at the next part, and the closing boundary is then skipped, leaving
                    // the body incomplete.
                    if (3 == state.get()) {
                        result = false;
                        break;
                    }

                    // Each part is "--boundary" CRLF, a disposition line, a Content-Type line, a
                    // blank line, the raw content and a trailing CRLF.
                    writer.writeBytes("--");
                    writer.writeBytes(boundary);
                    writer.writeBytes("\r\n");
                    writer
                        .writeBytes("Content-Disposition: form-data; name=\"");
                    // p.contentDisposition goes inside name="..." and p.name, when non-null,
                    // becomes the filename attribute.
                    writer.writeBytes(p.contentDisposition);
                    writer.writeBytes("\"");
                    if (null != p.name) {
                        writer.writeBytes("; filename=\"");
                        writer.writeBytes(p.name);
                        writer.writeBytes("\"");
                    }
                    writer.writeBytes("\r\n");
                    writer.writeBytes("Content-Type: ");
                    writer.writeBytes(p.entity.getContentType().getValue());
                    writer.writeBytes("\r\n");
                    writer.writeBytes("\r\n");
                    Streams.copyStream(p.entity.getContent(), writer);
                    writer.writeBytes("\r\n");
                }
                // The closing boundary is only written if the request was not cancelled
                if (result) {
                    writer.writeBytes("--");
                    writer.writeBytes(boundary);
                    writer.writeBytes("--");
                    writer.writeBytes("\r\n");
                }
            } finally {
                // Flushed and closed even on cancel or exception, so the output side is finished
                // before any response is read.
                writer.flush();
                writer.close();
            }
        }
        return result;
    }

    /**
     * Parse the response from the http connection and return the user visible
     * result. This method must not change the state of the wrapper - that's
     * done in the {@link RequestRunner#run()} method.
     * 
     *@param connection
     *            an open http connection with its output stream closed
     * @return the result to show to the user
     * @throws IOException
     *             an exception that can be shown to the user
     */
    public abstract Object parseResponse(final URLConnection connection)
        throws IOException;

    /**
     * Returns the runner that executes the request
     */
    final Runnable getRunner() {
        return this.runner;
    }

    /**
     * Try to cancel the HTTP request. If successful, no callbacks will be
     * performed for the request. The result of the HTTP operation can be
     * anything.
     */
    @Override
    public final boolean cancel() {
        // The listener is cleared even when the state can no longer change, so a late cancel still
        // suppresses the callback in notifyListener.
        listener = null;
        final int currentState = state.get();
        // Only a scheduled request can become cancelled. Finished or failed requests make this
        // return false.
        return (0 == currentState)
            && state.compareAndSet(currentState, 3);
    }

    /**
     * Check if request was cancelled
     * 
     * @return <code>true</code> if request was cancelled, <code>false</code> otherwise.
     */
    public final boolean isCancelled() {
        return (3 == state.get());
    }
    
    
    /**
     * Check if request has left the scheduled state
     * 
     * @return <code>false</code> if request is still scheduled or running,
     *         <code>true</code> if it is finished, failed or cancelled.
     */
    public final boolean isStarted() {
        return (0 != state.get());
    }
    
    /**
     * Notify the listener about the result of the request
     * if no {@link #cancel()} was called before.
     * It can only be called once per instance.
     */
    final void notifyListener() {
        // notified is set only when a callback actually ran. A call while still scheduled, or
        // after cancel, leaves it false, so it may be called again.
        if (notified) {
            throw new IllegalStateException(
                "Notification already performed");
        }
        if (0 != state.get()
            && null != listener) {
            // Failed maps to onError. Any other non-scheduled state maps to onSuccess, with the
            // result passed only when finished.
            if (2 == state.get()) {
                listener.onError(requestId);
            } else {
                listener.onSuccess(requestId, 
                    (1 == state.get()) ? result : null);
            }
            notified = true;
        }
    }
}
