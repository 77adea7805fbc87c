// Placeholder for the API client builder the QR download uses (issue 5 joins it with its own name).
package network;

import api.ApiSession;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ClientBuilder {
    public final int mode;
    public final ApiSession session;

    public ClientBuilder(int mode, ApiSession session) {
        this.mode = mode;
        this.session = session;
    }

    public Retrofit build(boolean withToken) {
        return new Retrofit.Builder().baseUrl("http://127.0.0.1/").addConverterFactory(GsonConverterFactory.create()).build();
    }
}
