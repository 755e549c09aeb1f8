/*
 * A shared base for payloads. The token stays null when the reply has no access_token key.
 */
package com.belvilin.user.api.resp.base;

/**
 * Base of payloads that may carry a fresh access token (JSON "access_token"). BeanCallback stores
 * it when it is not null.
 */
public class BaseResponseData {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
