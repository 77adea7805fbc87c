/*
 * Drives an eSIM management screen where the user types or scans an activation code, types an
 * ICCID, and taps buttons that schedule background work through WorkManager. The scan button opens
 * DSDSScannerActivity for result code 100, and onActivityResult copies the scanned text into the
 * activation-code field. Download schedules DownloadProfileWorker as unique work after 60 seconds,
 * and switch schedules SubscriptionService after 20 seconds. showActiveSubscription logs the
 * current subscription and hands its id to switchSubscription, whose PendingIntent reports back
 * through the download_subscription broadcast registered in onCreate. Messages reach the user as
 * lines appended to the on-screen log.
 */
package com.albebex.wireless.carrierapp.dsds;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.carrier.util.DataUtils;
import app.carrier.util.ViewFinder;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.service.DownloadProfileWorker;
import com.albebex.wireless.carrierapp.service.SubscriptionService;

import carrier.handler.BaseActivity;

import carrier.ActionConsumer;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import telephony.SubscriptionHelper;

import app.carrier.SimStateReceiver;

import bindings.ViewGroupBinding;
import com.albebex.wireless.carrierapp.R;

public class DSDSCarrierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by showActiveSubscription from the default TelephonyManager and then passed to
     * switchSubscription.
     */
    public int subscriptionId;
    /**
     * Stays null until onCreate has found every required view, and both appendLog and onDestroy
     * depend on it being set.
     */
    public ViewGroupBinding binding;
    public int pendingSubscriptionId;

    public static final int DEFAULT_FLAG = 0;

    // Two receivers for each instance: 0 for SIM state changes, 1 for download results. They are
    // registered while the screen lives.
    public final SimStateReceiver simStateReceiver = new SimStateReceiver(this, 0);
    public final SimStateReceiver downloadReceiver = new SimStateReceiver(this, 1);

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 100 matches the scanner launch in onClick. Only a result that
        // carries extra_scanner_code fills the activation-code field, so a cancelled scan leaves
        // it unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null && intent.hasExtra("extra_scanner_code")) {
            final String stringExtra = intent.getStringExtra("extra_scanner_code");
            ((EditText) binding.editActivationCode).setText(stringExtra);
        }
    }

    @Override
    public void onClick(View view) {
        ViewGroupBinding binding = this.binding;
        if (view == ((ImageButton) binding.buttonScan)) {
            startActivityForResult(new Intent(this, DSDSScannerActivity.class), 100);
        } else if (view == ((Button) binding.buttonDownload)) {
            // Without carrier privileges for the default subscription, only a log line is written
            // and no work is queued.
            if (!((TelephonyManager) getSystemService("phone")).hasCarrierPrivileges()) {
                appendLog(getString(R.string.dsds_no_privileges));
            } else {
                final String activationCode = ((EditText) this.binding.editActivationCode).getText().toString();
                final String iccid = ((EditText) this.binding.editIccid).getText().toString();
                // An empty activation code is reported to the application through sendEvent with
                // code 65 instead of the log, and no work is scheduled.
                if (activationCode.isEmpty()) {
                    ((DishCarrierApp) getApplicationContext()).sendEvent(65, null, null);
                } else {
                    appendLog("Attempting to download profile...");
                    // The ICCID is checked after the progress line is logged, so an empty ICCID
                    // leaves two lines: the attempt message and the prompt for the ICCID.
                    if (iccid.isEmpty()) {
                        appendLog("Please enter the ESIM ICCID");
                    } else {
                        try {
                            final WorkManager scheduler = WorkManager.getInstance(this);
                            final LinkedHashMap linkedHashMap = new LinkedHashMap();
                            // The ICCID comes from editIccid and the activation code from
                            // editActivationCode.
                            linkedHashMap.put("extra_icc_id", iccid);
                            linkedHashMap.put("extra_encoded_activation_code", activationCode);
                            // The download worker runs no sooner than 60 seconds after it is
                            // enqueued.
                            final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DownloadProfileWorker.class).setInitialDelay(60L, TimeUnit.SECONDS);
                            final Data inputData = new Data(linkedHashMap);
                            DataUtils.serialize(inputData);
                            builder.setInputData(inputData);
                            builder.addTag("DownloadProfWorker");
                            // This request is enqueued under a unique name with
                            // ExistingWorkPolicy.KEEP, so a new tap is dropped while an earlier
                            // request with that name is still pending or running; two taps within
                            // the 60-second delay schedule one download.
                            final OneTimeWorkRequest request = builder.build();
                            int attempts = DishCarrierApp.downloadAttempts;
                            // The unique work name matches the tag added above.
                            scheduler.enqueueUniqueWork("DownloadProfWorker", ExistingWorkPolicy.KEEP, request);
                        } catch (Exception ex) {
                            // Failures while building or enqueueing the request are written to the
                            // log instead of leaving the click handler.
                            this.appendLog("Error Download profile service: " + ex);
                        }
                    }
                }
            }
        } else if (view == ((Button) binding.buttonSwitch)) {
            // This is the same carrier-privilege gate as on the download path.
            if (!((TelephonyManager) getSystemService("phone")).hasCarrierPrivileges()) {
                appendLog(getString(R.string.dsds_no_privileges));
            } else {
                final WorkManager scheduler = WorkManager.getInstance(this);
                final LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                // The worker receives extra_switch_to_subscription as false.
                linkedHashMap2.put("extra_switch_to_subscription", false);
                final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SubscriptionService.class).setInitialDelay(20L, TimeUnit.SECONDS);
                final Data inputData = new Data(linkedHashMap2);
                DataUtils.serialize(inputData);
                builder.setInputData(inputData);
                // Unlike the download path, this is a plain enqueue, so each tap adds another
                // request that starts 20 seconds after it was queued.
                scheduler.enqueue(builder.build());
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view is inflated without a parent, and the root becomes the content view only after
        // every required child is found.
        View inflate = getLayoutInflater().inflate(R.layout.activity_dsds_carrier, null, false);
        // Tracks the view being looked up so a missing one can be reported
        int i = R.id.button_switch;
        Button button = (Button) ViewFinder.findChildViewById(inflate, R.id.button_switch);
        if (button != null) {
            i = R.id.button_download;
            Button button2 = (Button) ViewFinder.findChildViewById(inflate, R.id.button_download);
            if (button2 != null) {
                i = R.id.button_scan;
                ImageButton imageButton = (ImageButton) ViewFinder.findChildViewById(inflate, R.id.button_scan);
                if (imageButton != null) {
                    i = R.id.edit_iccid;
                    EditText editText = (EditText) ViewFinder.findChildViewById(inflate, R.id.edit_iccid);
                    if (editText != null) {
                        i = R.id.edit_activation_code;
                        EditText editText2 = (EditText) ViewFinder.findChildViewById(inflate, R.id.edit_activation_code);
                        if (editText2 != null) {
                            i = R.id.text_title;
                            // text_title must exist but is not kept in the binding.
                            if (((TextView) ViewFinder.findChildViewById(inflate, R.id.text_title)) != null) {
                                i = R.id.text_log;
                                TextView textView = (TextView) ViewFinder.findChildViewById(inflate, R.id.text_log);
                                if (textView != null) {
                                    this.binding = new ViewGroupBinding((ConstraintLayout) inflate, button, button2, imageButton, editText, editText2, textView, 7);
                                    this.setContentView((ConstraintLayout) inflate);
                                    ((ImageButton) binding.buttonScan).setOnClickListener(this);
                                    ((Button) binding.buttonDownload).setOnClickListener(this);
                                    ((Button) binding.buttonSwitch).setOnClickListener(this);
                                    // SIM state changes come from the system, so this receiver is
                                    // exported.
                                    registerReceiver(simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"), RECEIVER_EXPORTED);
                                    // Its action matches the PendingIntent built in
                                    // switchSubscription, so switch results arrive at
                                    // downloadReceiver.
                                    registerReceiver(downloadReceiver, new IntentFilter("download_subscription"), RECEIVER_NOT_EXPORTED);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null, with i holding that view's ID; a layout without
        // edit_iccid fails with i set to R.id.edit_iccid, before any receiver is registered.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A null binding means onCreate threw before registering the receivers, and unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        if (binding != null) {
            unregisterReceiver(simStateReceiver);
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Each message goes on its own line in textLog. This needs binding, which is set only once
     * onCreate succeeds.
     */
    public final void appendLog(final String s) {
        final TextView textView = (TextView) this.binding.textLog;
        textView.append(s.concat("\n"));
    }

    public final void showActiveSubscription() {
        final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService("phone");
        // Without carrier privileges, nothing is read or switched.
        if (!telephonyManager.hasCarrierPrivileges()) {
            appendLog(getString(R.string.dsds_no_privileges));
        } else {
            final int subscriptionId = telephonyManager.getSubscriptionId();
            this.subscriptionId = subscriptionId;
            final SubscriptionInfo activeSubscriptionInfo = this.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfo(subscriptionId);
            final StringBuilder sb = new StringBuilder(this.getString(R.string.dsds_iccid, new Object[]{activeSubscriptionInfo.getIccId()}));
            sb.append("\n");
            sb.append(this.getString(R.string.dsds_display_name, new Object[]{activeSubscriptionInfo.getDisplayName()}));
            sb.append("\n");
            appendLog(sb.toString());
            // Switches to the same subscription whose details were just logged.
            this.switchSubscription(this.subscriptionId);
        }
    }

    public final void fetchSubscriptionConfig(final int n) {
        final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService("phone");
        if (!telephonyManager.hasCarrierPrivileges()) {
            appendLog(getString(R.string.dsds_no_privileges));
        } else {
            appendLog(getString(R.string.dsds_checking_networks));
            // The request goes to a manager scoped to subscription n, and its result is delivered
            // on the main thread through ActionConsumer.
            SubscriptionHelper.setPreferredOpportunistic(telephonyManager.createForSubscriptionId(n), n, this.getMainExecutor(), new ActionConsumer(2, this));
        }
    }

    public final void switchSubscription(final int i) {
        final EuiccManager euiccManager = (EuiccManager) this.getSystemService("euicc");
        // A disabled eUICC stops here, before any PendingIntent is built or any switching message
        // is logged.
        if (!euiccManager.isEnabled()) {
            this.appendLog(this.getString(R.string.dsds_euicc_disabled));
            return;
        }

        // 201326592 = FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        final PendingIntent broadcast = PendingIntent.getBroadcast(this.getApplicationContext(), 0, new Intent("download_subscription"), 201326592);
        // API 33 and later use the compat helper, and API 28 to 32 call EuiccManager directly;
        // below 28 no switch is requested, yet the line below is still logged.
        if (Build.VERSION.SDK_INT >= 33) {
            int attempts = DishCarrierApp.downloadAttempts;
            compat.Api33Impl.switchToSubscription(euiccManager, i, broadcast);
        } else {
            int attempts = DishCarrierApp.downloadAttempts;
            if (Build.VERSION.SDK_INT >= 28) {
                euiccManager.switchToSubscription(i, broadcast);
            }
        }
        // Logs only the requested id; whether the switch worked shows only when the broadcast
        // arrives.
        this.appendLog(this.getString(R.string.dsds_switching, new Object[]{i}));
    }
}
