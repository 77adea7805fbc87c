// Placeholder for the QR code API the QR download calls (issue 5 joins it with its own name).
package service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ProfileService {
    @GET("qrcodes")
    Call<Object> requestProfile(@Header("Authorization") String authorization, @Query("eid") String eid);
}
