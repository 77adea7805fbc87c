/*
 * Parses stored status JSON back into a LoggingStatus with a fresh Gson; null input returns null.
 */
package parsing;

import com.albebex.wireless.carrierapp.model.LoggingStatus;
import com.google.gson.Gson;

/**
 * Reads back a status that LoggingEvents tracked as JSON.
 */
public final class StatusParser {
    public Object parse(String json) {
        return new Gson().fromJson(json, LoggingStatus.class);
    }
}
