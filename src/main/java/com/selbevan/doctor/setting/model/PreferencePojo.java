package com.selbevan.doctor.setting.model;

/**
 * The server's answer with the provider's preferences under "message".
 */
public class PreferencePojo {

    private PreferencesModel message;

    public PreferencesModel getMessage() {
        return message;
    }
}
