/*
 * Routes Retrofit outcomes by HTTP status like OTPCallbackRetrofit, but a 400 hook gets the raw
 * Response with the error instead of a typed body, and a 401 hook gets only the error. 200 and 204
 * reach on200 and on204. A failure without a response, or with an unlisted status, goes to
 * onFailure.
 */
package com.garbevia.network;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class TokenCallbackRetrofit<T> implements Callback<T> {

    public abstract void on200(T result, Response response);
    public abstract void on204(T result, Response response);
    public abstract void on400(Response response, RetrofitError error);
    public abstract void on401(RetrofitError error);
    public abstract void on403(RetrofitError error);
    public abstract void on404(RetrofitError error);
    public abstract void onFailure(RetrofitError error);

    @Override
    public void failure(RetrofitError error) {
        if (error.getResponse() != null) {
            Response response = error.getResponse();
            switch (response.getStatus()) {
                case 400:// error request
                    on400(response, error);
                    break;
                case 401:// error  Unauthorized
                    on401(error);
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
            // A failure without a response, such as a network error, cannot be matched by status.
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

            // Other success codes, e.g. 201, call nothing.
            default:
        }
    }
}
