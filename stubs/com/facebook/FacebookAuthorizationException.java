package com.facebook;

/** Stand-in for Facebook's SDK: a login that Facebook refused to authorize. */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
