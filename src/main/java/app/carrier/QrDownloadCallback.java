/*
 * Handles the outcome of the QR code download request for a QRDownloadWorker: mode 0 receives the
 * parsed response and any other mode receives the request's Throwable. Each path logs a status
 * event and stores the worker's result as success, failure or retry. A success posts the chosen
 * activation code and ICCID to the application handler, while missing codes and failed requests
 * add one to the shared DishCarrierApp.downloadAttempts counter.
 */
package app.carrier;

import app.carrier.util.LoggingEvents;
import app.carrier.util.PreferenceHelper;
import app.carrier.util.SimStateKeys;

import functions.ValueConsumer;

import retrofit2.HttpException;

import androidx.work.ListenableWorker.Result;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.dsds.QRDownloadWorker;
import com.albebex.wireless.carrierapp.model.LoggingStatus;
import com.albebex.wireless.carrierapp.model.QRCode;
import com.albebex.wireless.carrierapp.model.QRCodeResponse;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class QrDownloadCallback implements ValueConsumer {
    public final int mode;
    public final QRDownloadWorker worker;

    public QrDownloadCallback(QRDownloadWorker qRDownloadWorker, int mode) {
        this.mode = mode;
        this.worker = qRDownloadWorker;
    }

    @Override
    public final void accept(Object obj) {
        QRDownloadWorker qRDownloadWorker = this.worker;
        switch (mode) {
            case 0:
                QRCodeResponse res = (QRCodeResponse) obj;
                Context context = qRDownloadWorker.context;
                // The device ICCID defaults to an empty string, so a null ICCID in the response
                // never matches and goes to the mismatch branch, while an empty stored value
                // matches only an empty response ICCID.
                String string = context.getSharedPreferences("sim_config.pref", 0).getString("psim_icc_id", "");
                if (string.equals(res.getPsimIccID())) {
                    List<QRCode> aVQrCode = res.getAvailableQrCodes();
                    // A null or empty code list is a failure and adds to downloadAttempts.
                    if (aVQrCode != null && aVQrCode.size() != 0) {
                        // Sorting uses QRCode's natural ordering, so with codes sorting as A, B, C
                        // the loop ends holding C's code and ICCID.
                        Collections.sort(aVQrCode);
                        String code = "";
                        String iccID = "";
                        // The last code in sorted order is the one handed on.
                        for (QRCode qrCode : aVQrCode) {
                            code = qrCode.getCode();
                            iccID = qrCode.getIccId();
                        }
                        int failureCount = DishCarrierApp.downloadAttempts;
                        // The timestamp uses the default locale and an ISO 8601 pattern with a
                        // zone offset such as +05:30.
                        LoggingEvents.record(context, "OBTAINED_QR_CODE", new LoggingStatus("100", "OBTAINED_QR_CODE", "", (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())).format(new Date())));
                        // The ICCID and activation code travel to the application handler as
                        // bundle extras on the message.
                        Message msg = Message.obtain(((DishCarrierApp) context.getApplicationContext()).handler, 117);
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_icc_id", iccID);
                        bundle.putString("extra_encoded_activation_code", code);
                        msg.setData(bundle);
                        msg.sendToTarget();
                        // In this mode clearEventExtras always runs before the result is set.
                        qRDownloadWorker.clearEventExtras();
                        qRDownloadWorker.workResult = Result.success();
                    } else {
                        LoggingStatus pSIMIccid = new LoggingStatus("104", "ESIM_ACTIVATION_CODE_MISSING", "ESIM Activation code is missing");
                        LoggingEvents.record(context, "ESIM_ACTIVATION_CODE_MISSING", pSIMIccid);
                        DishCarrierApp.downloadAttempts++;
                        QRDownloadWorker.logMessage(pSIMIccid.toString());
                        qRDownloadWorker.clearEventExtras();
                        qRDownloadWorker.workResult = Result.failure();
                    }
                } else {
                    boolean hasPsimIccId;
                    // A non-null, non-empty response ICCID that differs from the device's is
                    // logged as a mismatch (103); a null or empty one is logged as missing (102).
                    if (res.getPsimIccID() != null) {
                        hasPsimIccId = res.getPsimIccID().length() != 0;
                    } else {
                        hasPsimIccId = false;
                    }

                    LoggingStatus pSIMIccid;
                    if (hasPsimIccId) {
                        pSIMIccid = new LoggingStatus("103", "PSIM_ICCID_MISMATCH_DEVICE_ICCID", "Deivce ICCID: ".concat(string));
                        LoggingEvents.record(context, "PSIM_ICCID_MISMATCH_DEVICE_ICCID", pSIMIccid);
                        QRDownloadWorker.logMessage(pSIMIccid.toString());
                    } else {
                        pSIMIccid = new LoggingStatus("102", "MISSING_PSIM_ICCID_IN_RESPONSE", "");
                        LoggingEvents.record(context, "MISSING_PSIM_ICCID_IN_RESPONSE", pSIMIccid);
                        QRDownloadWorker.logMessage(pSIMIccid.toString());
                    }

                    ((DishCarrierApp) context.getApplicationContext()).sendEvent(128, null, null);
                    // A follow-up message goes to the handler only when the preference keyed by
                    // the stored eSIM subscription id marks that eSIM as loaded.
                    String key = SimStateKeys.esimLoadedKey(PreferenceHelper.getInt(context, "esim_sub_id"));
                    boolean provisioned = context.getSharedPreferences("sim_config.pref", 0).getBoolean(key, false);
                    if (provisioned) {
                        Message simRuleError = Message.obtain(((DishCarrierApp) context.getApplicationContext()).handler, 115);
                        simRuleError.sendToTarget();
                    }

                    qRDownloadWorker.clearEventExtras();
                    // A mismatch leads to a retry and leaves downloadAttempts unchanged.
                    qRDownloadWorker.workResult = Result.retry();
                }
                break;
            default:
                // Non-zero modes receive a Throwable; HTTP 400 is logged as device not found (101)
                // and any other failure as a request error (105), both under the DEVICE_NOT_FOUND
                // event name.
                Throwable throwable = (Throwable) obj;
                DishCarrierApp.log("Response request fails with message: " + throwable.getMessage());
                if (throwable instanceof HttpException && ((HttpException) throwable).code() == 400) {
                    QRDownloadWorker.logMessage("EID not found");
                    LoggingEvents.record(qRDownloadWorker.context, "DEVICE_NOT_FOUND", new LoggingStatus("101", "DEVICE_NOT_FOUND", ""));
                } else {
                    LoggingEvents.record(qRDownloadWorker.context, "DEVICE_NOT_FOUND", new LoggingStatus("105", "ERROR_IN_HTTP_REQUEST", throwable.getMessage()));
                }

                // Unlike mode 0, this path does not call clearEventExtras before setting the
                // result.
                DishCarrierApp.downloadAttempts++;
                qRDownloadWorker.workResult = Result.failure();
        }
    }
}
