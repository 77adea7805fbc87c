/*
 * Gson-mapped envelope that pairs an operation name with a LoggingOperation, which in turn holds
 * the LoggingStatus entries. @Keep and the explicit keys keep the JSON names fixed even when
 * fields are renamed or shrunk.
 */
package com.albebex.wireless.carrierapp.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class LoggingEvent {
    @SerializedName("operation")
    private String operation;

    /**
     * The JSON key is the all-lowercase operationlogs, not the camel-case field name.
     */
    @SerializedName("operationlogs")
    private LoggingOperation operationLogs;

    public String getOperation() {
        return operation;
    }

    public LoggingOperation getOperationLogs() {
        return operationLogs;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationLogs(LoggingOperation operationLogs) {
        this.operationLogs = operationLogs;
    }

    @NonNull
    @Override
    public String toString() {
        return "LoggingEvent{" +
                "operation='" + operation + '\'' +
                ", operationlogs=" + operationLogs +
                '}';
    }
}
