// Placeholder for issue 5's QRDownloadWorker (excluded on this branch): delete when it compiles.
package com.albebex.wireless.carrierapp.dsds;

import android.content.Context;

public class QRDownloadWorker {
    public Context context;
}
