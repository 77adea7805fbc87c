/*
 * Describes the config server's one endpoint for Retrofit and lets a system property point it at
 * another server while keeping the default URL's path.
 */
package api;

import com.google.gson.JsonObject;

import java.net.URI;

import retrofit2.Call;
import retrofit2.http.GET;

/** The config server: its JSON names the newest config version (VERSION_CODE) and the zip (URL). */
public interface ConfigApi {
    @GET("config.json")
    Call<JsonObject> fetchConfig();

    /**
     * The config server URL: the default, or the same path on the server that the system property
     * carrierapp.config.server names (scheme://host:port).
     */
    static String url(String defaultUrl) {
        String server = System.getProperty("carrierapp.config.server");
        return server == null ? defaultUrl : server + URI.create(defaultUrl).getRawPath();
    }
}
