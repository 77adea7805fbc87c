/*
 * Declares the form-encoded token request, with the reply read into a Token through the client's
 * deferred call adapter.
 */
package api;

import com.albebex.wireless.carrierapp.model.Token;

import java.util.Map;

import reactive.Deferred;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The API's token endpoint; the client credentials travel in the client's Authorization header.
 */
public interface TokenApi {
    @FormUrlEncoded
    @POST("oauth/token")
    Deferred<Token> requestToken(@FieldMap Map<String, String> fields);
}
