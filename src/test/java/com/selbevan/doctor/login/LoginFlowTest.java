package com.selbevan.doctor.login;

import com.prineVio.ichframework.Utills.Constants;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.utils.UIController;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/**
 * Base of the tests that sign in on the login screen and see the main container open.
 */
public abstract class LoginFlowTest extends StandInTest {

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

    /** A login sets the idle timeout for the process; later tests start without one. */
    @After
    public void forgetIdleTimeout() {
        Constants.TIME_OUT = 0;
    }
}
