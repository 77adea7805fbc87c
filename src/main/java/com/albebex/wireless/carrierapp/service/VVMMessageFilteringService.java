/*
 * Takes visual-voicemail SMS without acting on them; every callback finishes its task at once.
 */
package com.albebex.wireless.carrierapp.service;

import android.telecom.PhoneAccountHandle;
import android.telephony.VisualVoicemailService;
import android.telephony.VisualVoicemailSms;

/**
 * The visual-voicemail SMS filter that events 80 and 81 enable and disable. While enabled, the
 * system hands it the carrier's voicemail SMS so they stay out of the inbox; there is nothing
 * more to do with them.
 */
public class VVMMessageFilteringService extends VisualVoicemailService {

    @Override
    public void onCellServiceConnected(VisualVoicemailTask task, PhoneAccountHandle phoneAccountHandle) {
        // Each task must be finished so the system knows the work is done and can release the
        // service; the same holds in the next two callbacks.
        task.finish();
    }

    @Override
    public void onSmsReceived(VisualVoicemailTask task, VisualVoicemailSms sms) {
        task.finish();
    }

    @Override
    public void onSimRemoved(VisualVoicemailTask task, PhoneAccountHandle phoneAccountHandle) {
        task.finish();
    }

    /**
     * No task runs past its callback, so a stop has nothing to cancel.
     */
    @Override
    public void onStopped(VisualVoicemailTask task) {
    }
}
