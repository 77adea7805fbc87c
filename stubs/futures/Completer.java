// Stand-in for CallbackToFutureAdapter.Completer under its second name.
package futures;

import adapter.ResultCompleter;

public class Completer extends ResultCompleter {
}
