/*
 * Gson-mapped response holding the list of available QR codes with the eid and psimIccID strings,
 * read through plain getters.
 */
package com.albebex.wireless.carrierapp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class QRCodeResponse {
    @SerializedName("availableQrCodes")
    private List<QRCode> availableQrCodes;
    @SerializedName("eid")
    private String eid;
    @SerializedName("psimIccID")
    private String psimIccID;

    /**
     * Returns the deserialized list reference; it is null when the JSON has no availableQrCodes.
     */
    public List<QRCode> getAvailableQrCodes() {
        return availableQrCodes;
    }

    public String getEid() {
        return eid;
    }

    public String getPsimIccID() {
        return psimIccID;
    }

    public void setAvailableQrCodes(List<QRCode> availableQrCodes) {
        this.availableQrCodes = availableQrCodes;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setPsimIccID(String psimIccID) {
        this.psimIccID = psimIccID;
    }
}
