/*
 * Chains the logging upload after the token step: given the Token, it formats the Authorization
 * header from a string resource, builds an API client from the config and returns the deferred
 * send of the event for the EID, which the chain then waits on.
 */
package com.albebex.wireless.carrierapp.dsds;

import carrier.EncryptedConfig;

import com.albebex.wireless.carrierapp.R;
import com.albebex.wireless.carrierapp.model.LoggingEvent;
import com.albebex.wireless.carrierapp.model.Token;

import network.ApiClientFactory;

import reactive.ValueMapper;

import service.ProfileService;

/**
 * Maps the logging worker's token to the request that sends its event for the EID.
 */
public final class LoggingEventRequestMapper implements ValueMapper {
    public final LoggingEventWorker worker;
    public final EncryptedConfig config;
    public final String eid;
    public final LoggingEvent event;

    public LoggingEventRequestMapper(LoggingEventWorker worker, EncryptedConfig config, String eid, LoggingEvent event) {
        this.worker = worker;
        this.config = config;
        this.eid = eid;
        this.event = event;
    }

    @Override
    public Object mapValue(Object value) {
        // The access token fills the api_token resource's format argument; a null access token is
        // formatted as the text null.
        String tokenText = worker.context.getString(R.string.api_token, ((Token) value).getAccessToken());
        // build(false) adds no Basic-auth interceptor, so only the header passed below
        // authenticates the call.
        ProfileService service = new ApiClientFactory(9, config).build(false).create(ProfileService.class);
        return service.sendLoggingEvent(tokenText, eid, event);
    }
}
