package com.example.ffv;

import android.app.Application;

/**
 * Holds two URI strings in fields reached through plain getters and setters; nothing in this class
 * fills or reads them itself.
 */
public class MyApplication extends Application {
    String tokenvalidUri, sucessVoiceUri;

    public String getTokenvalidUri() {
        return tokenvalidUri;
    }

    public void setTokenvalidUri(String tokenvalidUri) {
        this.tokenvalidUri = tokenvalidUri;
    }

    public String getSucessVoiceUri() {
        return sucessVoiceUri;
    }

    public void setSucessVoiceUri(String sucessVoiceUri) {
        this.sucessVoiceUri = sucessVoiceUri;
    }
}
