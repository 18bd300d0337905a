package com.prineVio.ichframework.model;

/**
 * The e-mail (user name) and password typed on the login screen.
 */
public class RegistationModel {

    /**
     * The e-mail goes in as the user name. No trimming or checks happen here.
     */
    private String username;
    /**
     * Kept as typed. Nothing in this class clears it.
     */
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
