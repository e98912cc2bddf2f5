/*
 * Retrofit interface that fetches plist files asynchronously from the portal, sending the cached
 * ETag as If-None-Match.
 */
package com.quamelia.net;

import com.quamelia.BuildConfig;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface ApiServiceAdapter {

	@GET("/{resource}")
	void getPlist(@Path("resource") String resource, @Header("If-None-Match") String etag, Callback<Response> callback);

	/**
	 * The endpoint is the base URL plus "clients/" plus either the build's client or "default".
	 */
	static ApiServiceAdapter getInstance(boolean clientUpdatesApp) {
		return new RestAdapter.Builder().setEndpoint(NetUtils.getBaseURL() + "clients/" + (clientUpdatesApp ? BuildConfig.CLIENT : "default")).build().create(ApiServiceAdapter.class);
	}
}
