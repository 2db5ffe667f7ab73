/*
 * Runs HTTP requests off the calling thread on one shared cached thread pool. execute and
 * executePost wrap a request in a task subclass; the two subclasses differ only in how they
 * configure the connection. The task then performs the call and reports back through the request's
 * Callback on the pool thread.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpExecutor {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so many concurrent requests
     * mean many threads.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(final HttpRequest request) {
        executor.execute(new JsonTask(request));
    }

    public static void executePost(final HttpRequest request) {
        executor.execute(new PostTask(request));
    }

    private static class PostTask extends HttpTask {

        public PostTask(HttpRequest request) {
            super(request);
        }

        @Override
        protected void configureConnection(HttpURLConnection connection) throws ProtocolException {
            connection.setRequestMethod("POST");
            // setDoOutput must be true for HttpTask to write the request body.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        }
    }

    private static class JsonTask extends HttpTask {

        public JsonTask(HttpRequest request) {
            super(request);
        }

        @Override
        protected void configureConnection(HttpURLConnection connection) {
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        }
    }

    /**
     * At most one of these is called per request, and only if a callback was supplied; result is
     * the full response body.
     */
    public static interface Callback {
        void onSuccess(String result);

        void onFailure(String message);
    }
}
