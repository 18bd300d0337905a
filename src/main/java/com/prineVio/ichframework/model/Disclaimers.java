package com.prineVio.ichframework.model;

/**
 * Gson model for the disclaimers sent with the user: the provider terms of service and the
 * health tracker disclaimer.
 */
public class Disclaimers {

    /**
     * Null when the login answer has no such entry, since Gson leaves missing fields unset.
     */
    private Disclaimer providerToS;
    private Disclaimer healthTrackerDisclaimer;

    public Disclaimer getProviderToS() {
        return providerToS;
    }

    public Disclaimer getHealthTrackerDisclaimer() {
        return healthTrackerDisclaimer;
    }
}
