/*
 * Declares the two device calls the API answers for an EID, both returning Deferred through the
 * client's call adapter.
 */
package service;

import com.albebex.wireless.carrierapp.model.LoggingEvent;
import com.albebex.wireless.carrierapp.model.QRCodeResponse;
import com.google.gson.JsonObject;

import reactive.Deferred;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The API's device endpoints, called with a bearer token: the eSIM QR codes for an EID and its
 * activation log.
 */
public interface ProfileService {
    /**
     * The token argument is sent verbatim as Authorization, so callers format it first, as
     * LoggingEventRequestMapper does with a string resource.
     */
    @GET("devices/{eid}/qrcodes")
    Deferred<QRCodeResponse> requestProfile(@Header("Authorization") String token, @Path("eid") String eid);

    /**
     * The event goes as a Gson-encoded JSON body; the reply stays a raw JsonObject.
     */
    @POST("devices/{eid}/events")
    Deferred<JsonObject> sendLoggingEvent(@Header("Authorization") String token, @Path("eid") String eid, @Body LoggingEvent event);
}
