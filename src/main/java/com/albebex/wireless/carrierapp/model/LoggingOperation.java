/*
 * Middle layer of the logging JSON: it wraps the list written under the key status, between
 * LoggingEvent and LoggingStatus.
 */
package com.albebex.wireless.carrierapp.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LoggingOperation {
    @SerializedName("status")
    private List<LoggingStatus> loggingStatus;

    /**
     * Returns the stored list reference, which is null until it is set or deserialized.
     */
    public List<LoggingStatus> getStatus() {
        return loggingStatus;
    }

    public void setStatus(List<LoggingStatus> loggingStatus) {
        this.loggingStatus = loggingStatus;
    }

    @NonNull
    @Override
    public String toString() {
        return "LoggingOperation{" +
                "status=" + loggingStatus +
                '}';
    }
}
