/*
 * Gson fills accessToken from access_token; @Keep stops code shrinking from stripping or renaming
 * the field.
 */
package com.albebex.wireless.carrierapp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token the API returns.
 */
@Keep
public class Token {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
