/*
 * Gson-mapped QR code entry that carries its ICC ID and its created and updated timestamp strings.
 * compareTo orders entries by the updated timestamp, so a list taken from QRCodeResponse sorts
 * with the oldest update first.
 */
package com.albebex.wireless.carrierapp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Keep
public class QRCode implements Comparable<QRCode> {
    @SerializedName("qrCode")
    private String code;
    @SerializedName("qrCodeDateCreated")
    private String codeDateCreated;
    @SerializedName("qrCodeDateUpdated")
    private String codeDateUpdate;
    @SerializedName("iccID")
    private String iccId;

    public String getCode() {
        return code;
    }

    public String getCodeDateCreated() {
        return codeDateCreated;
    }

    public String getCodeDateUpdate() {
        return codeDateUpdate;
    }

    public String getIccId() {
        return iccId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeDateCreated(String codeDateCreated) {
        this.codeDateCreated = codeDateCreated;
    }

    public void setCodeDateUpdate(String codeDateUpdate) {
        this.codeDateUpdate = codeDateUpdate;
    }

    public void setIccId(String iccId) {
        this.iccId = iccId;
    }

    @Override
    public int compareTo(QRCode o) {
        Date date0 = null;
        Date date1 = null;
        // parse(String) reads only as far as the pattern yyyy-MM-ddTHH:mm:ss in the default time
        // zone and ignores trailing text such as fractions or an offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        try {
            date0 = sdf.parse(this.codeDateUpdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A fresh formatter is used for the other side's parse.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        try {
            date1 = sdf.parse(o.codeDateUpdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either timestamp fails to parse, the pair compares as 0. For example, a valid date
        // compared with the string abc returns 0 rather than ordering them.
        if (date0 != null && date1 != null) {
            //ascending sort
            return date0.compareTo(date1);
        } else {
            return 0;
        }
    }
}
