// Placeholder (this branch only) for issue 5's QRDownloadWorker while it is excluded: delete when it compiles.
package com.albebex.wireless.carrierapp.dsds;

import android.content.Context;

public class QRDownloadWorker {
    public Context context;
}
