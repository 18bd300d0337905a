package com.selbevan.doctor;

import com.selbevan.doctor.dashboard.utils.UIController;
import com.selbevan.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;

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

    /**
     * UIController keeps the first context it is given for the life of the process; each test is
     * a new start of the app, so it starts without one.
     */
    @Before
    public void forgetUiController() throws ReflectiveOperationException {
        Field instance = UIController.class.getDeclaredField("uiController");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
