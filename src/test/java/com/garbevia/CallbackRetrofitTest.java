/*
 * Calls CallbackRetrofit's success and failure entry points directly, with Retrofit Response
 * objects built by hand, and reads back which status method each answer reached through the Probe
 * subclass. It covers a 204, an HTTP 500 error and a 201, the cases that NetworkRulesTest's real
 * calls do not produce.
 */
package com.garbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garbevia.network.CallbackRetrofit;

import org.junit.Test;

import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * CallbackRetrofit's dispatch for what the stand-in never answers, fed as Retrofit hands it over
 * (NetworkRulesTest takes 200, 400, 401, 403, 404 and a network failure through real calls).
 */
public class CallbackRetrofitTest {

    /** Records which of CallbackRetrofit's methods an answer reached. */
    static class Probe<T> extends CallbackRetrofit<T> {
        /**
         * Stays null when no overridden method runs, which the 201 case relies on; volatile makes
         * a write from any thread visible to the asserting thread.
         */
        volatile String reached;
        T result;

        @Override
        public void on200(T result, Response response) {
            this.result = result;
            reached = "on200";
        }

        @Override
        public void on204(T result, Response response) {
            reached = "on204";
        }

        @Override
        public void on400(RetrofitError error) {
            reached = "on400";
        }

        @Override
        public void on401(RetrofitError error) {
            reached = "on401";
        }

        @Override
        public void on403(RetrofitError error) {
            reached = "on403";
        }

        @Override
        public void on404(RetrofitError error) {
            reached = "on404";
        }

        @Override
        public void onFailure(RetrofitError error) {
            reached = "onFailure";
        }
    }

    /**
     * The Response has the given status, an empty reason, no headers and no body; the URL is only
     * carried along.
     */
    private static Response response(int status) {
        return new Response("http://localhost/api/mobile/dashboard", status, "", Collections.emptyList(), null);
    }

    @Test
    public void noContentServerErrorAndOtherSuccess() {
        Probe<String> noContent = new Probe<>();
        noContent.success(null, response(204));
        assertEquals("on204", noContent.reached);

        Probe<String> serverError = new Probe<>();
        // A 500 has no method of its own in Probe, so the error is expected to end in onFailure.
        serverError.failure(RetrofitError.httpError("http://localhost/api/mobile/dashboard", response(500), null, String.class));
        assertEquals("onFailure", serverError.reached);

        Probe<String> created = new Probe<>();
        created.success("created", response(201));
        // A 2xx other than 200 and 204 reaches none of the overridden methods, so reached stays
        // null.
        assertNull(created.reached);
    }
}
