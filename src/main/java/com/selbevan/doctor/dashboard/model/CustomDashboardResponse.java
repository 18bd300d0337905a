package com.selbevan.doctor.dashboard.model;

/**
 * The server's answer with the dashboard columns the user chose.
 */
public class CustomDashboardResponse {

    /**
     * Read from the answer's "message" key; it holds the saved column flags.
     */
    private CustomFilterModel message;

    public CustomFilterModel getMessage() {
        return message;
    }
}
