// Placeholder for the API session the QR download hands on (issue 5 joins it with its own name).
package api;

public class ApiSession {
    public void release() {
    }
}
