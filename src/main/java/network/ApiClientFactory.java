/*
 * Creates a Retrofit client for the API: a fresh OkHttp client, optionally with a Basic-auth
 * header, the base URL from the config, Gson for bodies, and the deferred call adapter so service
 * interfaces can return Deferred.
 */
package network;

import carrier.EncryptedConfig;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import reactive.CallDeferred;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the API at the config's API_BASE_URL. The token client sends the
 * config's client credentials (CLIENT_ID, CLIENT_SECRET) as HTTP Basic authorization.
 */
public final class ApiClientFactory {
    // A callback index; both callers pass 9.
    public final int mode;
    public final EncryptedConfig config;

    public ApiClientFactory(int mode, EncryptedConfig config) {
        this.mode = mode;
        this.config = config;
    }

    public Retrofit build(boolean tokenClient) {
        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (tokenClient) {
            // Encoded once per build, so every request of this client carries the same header.
            final String credentials = Credentials.basic(config.releaseConfig.optString("CLIENT_ID"), config.releaseConfig.optString("CLIENT_SECRET"));
            // header() replaces any Authorization the request already has, so the interceptor's
            // value wins.
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build()));
        }
        // A new OkHttpClient per build shares no connection pool with earlier ones; Retrofit
        // rejects a base URL whose path doesn't end in a slash.
        return new Retrofit.Builder()
                .baseUrl(config.getApiBaseUrl())
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CallDeferred.FACTORY)
                .build();
    }
}
