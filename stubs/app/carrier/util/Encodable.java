// Stand-in for the encoders library's numbered enum value.
package app.carrier.util;

public interface Encodable {
    int getNumber();
}
