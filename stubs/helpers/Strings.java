// Stand-in for the library's string concatenation helper: joins its parts in order.
package helpers;

public abstract class Strings {
    public static String concat(String... parts) {
        return String.join("", parts);
    }
}
