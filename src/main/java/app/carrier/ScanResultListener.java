/*
 * Turns the analyzer's list of scanned codes into an activity result: the first code's raw value
 * is put in an intent, set as the scanner activity's result, and the activity is finished.
 */
package app.carrier;

import analysis.CodeAnalyzer;

import callbacks.ResultListener;

import codes.CodeSource;

import common.PrimaryCodeData;
import common.SecondaryCodeData;

import helpers.TargetHolder;

import scanning.ScannedCode;

import android.content.Intent;

import com.albebex.wireless.carrierapp.dsds.DSDSScannerActivity;

import java.util.List;

public final class ScanResultListener implements ResultListener {
    public final CodeAnalyzer scanner;

    public ScanResultListener(CodeAnalyzer analyzer) {
        this.scanner = analyzer;
    }

    // Hands the first scanned code back to the calling activity.
    @Override
    public void onScanResult(Object o) {
        List list = (List) o;
        CodeAnalyzer analyzer = this.scanner;
        if (!list.isEmpty()) {
            DSDSScannerActivity activity = (DSDSScannerActivity) ((TargetHolder) analyzer.owner).target;
            // compareAndSet on scanFinished lets only the first non-empty callback finish the
            // activity; later frames find it already true and do nothing.
            if (activity.scanFinished.compareAndSet(false, true) && !list.isEmpty()) {
                Intent intent = new Intent();
                CodeSource source = ((ScannedCode) list.get(0)).source;
                String value;
                // Kind 0 reads the raw value from PrimaryCodeData; every other kind reads it from
                // SecondaryCodeData.
                switch (source.kind) {
                    case 0:
                        value = ((PrimaryCodeData) source.data).rawValue;
                        break;
                    default:
                        value = ((SecondaryCodeData) source.data).rawValue;
                        break;
                }
                intent.putExtra("extra_scanner_code", value);
                activity.setResult(-1, intent);
                activity.finish();
            }
        }
    }
}
