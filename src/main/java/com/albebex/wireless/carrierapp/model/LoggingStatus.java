/*
 * A single status record of the logging JSON, holding code, description, message and event time.
 * It is the leaf of LoggingEvent, then LoggingOperation, then the status list. It is built either
 * stamped with the current time or from given values. getJSON renders it as a standalone JSON
 * string.
 */
package com.albebex.wireless.carrierapp.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Keep
public class LoggingStatus {
    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("message")
    private String message;

    @SerializedName("eventtime")
    private String eventTime;

    public LoggingStatus() {
    }

    /**
     * Used when a fresh record is created: the message is derived from JSON text and the time is
     * taken from the current clock.
     */
    public LoggingStatus(String code, String description, String stringifiedJson) {
        this.code = code;
        this.description = description;
        // Double quotes become single quotes, so the text can sit inside another JSON string
        // without escaping; for example {"a":1} is stored as {'a':1}. A null argument throws
        // NullPointerException.
        this.message = stringifiedJson.replace("\"", "'");
        // Local time with a numeric offset from the XXX pattern, such as +05:30 or Z for UTC,
        // formatted with the default locale.
        this.eventTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).format(new Date());
    }

    /**
     * Stores every value as given, with no quote replacement and no generated timestamp.
     */
    public LoggingStatus(String code, String description, String message, String eventTime) {
        this.code = code;
        this.description = description;
        this.message = message;
        this.eventTime = eventTime;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getJSON(){
        Gson gson = new Gson();
        StringWriter writer = new StringWriter();
        try {
            // Serializes against the runtime class, so subclass fields are included. The
            // @SerializedName keys are used, and the default Gson leaves null fields out.
            gson.toJson(this, getClass(), gson.newJsonWriter(writer));
        } catch (IOException e) {
            // Writing to a StringWriter should not fail, but a checked IOException is still
            // rethrown as Gson's unchecked JsonIOException.
            throw new JsonIOException(e);
        }
        return writer.toString();
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public String toString() {
        return "LoggingStatus{" +
                "code='" + code + '\'' +
                ", description='" + description + '\'' +
                ", message='" + message + '\'' +
                ", eventtime='" + eventTime + '\'' +
                '}';
    }
}
