package tasks;

import android.content.Context;
import android.telephony.euicc.EuiccManager;

import carrier.EncryptedConfig;

import com.albebex.wireless.carrierapp.R;
import com.albebex.wireless.carrierapp.dsds.QRDownloadWorker;
import com.albebex.wireless.carrierapp.model.Token;

import network.ApiClientFactory;

import reactive.ValueMapper;

import service.ProfileService;

/**
 * Shared task object; mode picks the job. Mode 6 maps the QR download's token to the request for
 * the device's QR codes (the same body as CallbackAdapter.mapValue).
 */
public final class DispatchTask implements ValueMapper {
    public final Object taskOne;
    public final int mode;
    public final Object taskTwo;

    public DispatchTask(Object first, int mode, Object second) {
        this.taskOne = first;
        this.mode = mode;
        this.taskTwo = second;
    }

    @Override
    public Object mapValue(Object value) {
        Token token = (Token) value;
        QRDownloadWorker worker = (QRDownloadWorker) taskOne;
        Context context = worker.context;
        String tokenText = context.getString(R.string.api_token, token.getAccessToken());
        String eid;
        try {
            eid = ((EuiccManager) context.getSystemService("euicc")).getEid();
        } catch (Exception e) {
            e.printStackTrace();
            // Fixed EID used when the device cannot report its own.
            eid = "89000000000000000000000000000001";
        }
        ProfileService service = new ApiClientFactory(9, (EncryptedConfig) taskTwo).build(false).create(ProfileService.class);
        return service.requestProfile(tokenText, eid);
    }
}
