// Stand-in for a keyed event of a library dispatcher.
package app.capture;

public class EventKey {
}
