// Stand-in for Retrofit's OkHttpCall: one method's request with the arguments of one call.
package rest;

import transport.ConnectionProvider;

public final class PendingRequest {
    public final RequestFactory payload;
    public final Object[] args;
    public final ConnectionProvider route;
    public final ResponseMapper mapper;

    public PendingRequest(RequestFactory payload, Object[] args, ConnectionProvider route, ResponseMapper mapper) {
        this.payload = payload;
        this.args = args;
        this.route = route;
        this.mapper = mapper;
    }
}
