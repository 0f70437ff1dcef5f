/*
 * Retrofit callback base that routes each outcome to a hook per HTTP status: 200 and 204 on
 * success, 400, 401, 403 and 404 on error. Any other error status, and failures with no response,
 * go to onFailure. Subclasses implement every hook.
 */
package com.garbevia.network;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class OTPCallbackRetrofit<T> implements Callback<T> {

    public abstract void on200(T result, Response response);

    public abstract void on204(T result, Response response);

    /**
     * Gets the error body cast to T, so a 400 payload arrives typed as a success result would.
     */
    public abstract void on400(T errorresponse, RetrofitError error);

    public abstract void on401(Response response, RetrofitError error);

    public abstract void on403(RetrofitError error);

    public abstract void on404(RetrofitError error);

    public abstract void onFailure(RetrofitError error);

    @Override
    public void failure(RetrofitError error) {

        if (error.getResponse() != null) {
            Response response = error.getResponse();
            switch (response.getStatus()) {
                case 400:// error request
                    on400((T) error.getBody(), error);

                    break;
                case 401:// error  Unauthorized
                    on401(response, error);

                    break;

                case 403: // error Forbidden

                    on403(error);
                    break;

                case 404: // error Not Found
                    on404(error);
                    break;

                default:
                    onFailure(error);
                    break;
            }
        } else {
            // With no response, as on a network failure, there is no status to switch on.
            onFailure(error);
        }

    }

    @Override
    public void success(T result, Response response) {
        switch (response.getStatus()) {
            case 200: // success
                on200(result, response);

                break;
            case 204: // success
                on204(result, response);
                break;

            // Any other success status, e.g. 201, reaches no hook.
            default:
        }
    }
}
