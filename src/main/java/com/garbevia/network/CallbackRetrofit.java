package com.garbevia.network;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * TokenCallbackRetrofit's dispatch, except that on400 gets only the error.
 */
public abstract class CallbackRetrofit<T> extends TokenCallbackRetrofit<T> {

    public abstract void on400(RetrofitError error);

    @Override
    public final void on400(Response response, RetrofitError error) {
        on400(error);
    }
}
