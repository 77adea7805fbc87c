// Stand-in for a block of work run under a completer.
package blocks;

public interface Block extends Runnable {
}
