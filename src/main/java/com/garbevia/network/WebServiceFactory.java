package com.garbevia.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the REST client on WebServiceConstants.SERVER, read anew on every call.
 */
public class WebServiceFactory {

    private static final String API_PATH = "/api/mobile";

    public static WebService getInstance() {
        return builder().build().create(WebService.class);
    }

    /**
     * Every request carries "Authorization: Bearer " followed by the token.
     */
    public static WebService getAuthInstance(final String token) {
        return builder().setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "Bearer " + token);
            }
        }).build().create(WebService.class);
    }

    private static RestAdapter.Builder builder() {
        // Gson reads and writes the models by their @SerializedName names.
        Gson gson = new GsonBuilder().create();
        return new RestAdapter.Builder()
                .setEndpoint(WebServiceConstants.SERVER.trim().replaceAll("/+$", "") + API_PATH)
                .setConverter(new GsonConverter(gson))
                .setLogLevel(WebServiceConstants.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
    }
}
