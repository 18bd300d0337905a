package com.prineVio.ichframework.inbox;

import com.prineVio.ichframework.network.MyInboxService;
import com.selbevan.doctor.StandInTest;

import org.junit.Before;

/**
 * Base of the inbox tests: Meredith Grey (doc-1) signed in before each test, and the inbox's
 * web service built again, since its shared instance keeps the context (and so the session) of
 * the test before.
 */
public abstract class InboxTest extends StandInTest {

    @Before
    public void signInWithAFreshInboxService() {
        MyInboxService.destroy();
        signIn("doc-1");
    }
}
