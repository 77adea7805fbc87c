// Stand-in for OkHttp's Response.
package http;

public class Response {
}
