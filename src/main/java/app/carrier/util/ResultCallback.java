/*
 * Single-method callback interface that receives a Result.
 */
package app.carrier.util;

import results.Result;

public interface ResultCallback {
    void onResult(final Result result);
}
