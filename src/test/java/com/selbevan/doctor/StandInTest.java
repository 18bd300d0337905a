package com.selbevan.doctor;

import com.selbevan.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the app's tests: the server stand-ins run for the test class, on loopback, and the
 * application finds them through the connect.server property.
 */
public abstract class StandInTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(DoctorApplication.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DoctorApplication.SERVER_PROPERTY);
        server.stop();
    }
}
