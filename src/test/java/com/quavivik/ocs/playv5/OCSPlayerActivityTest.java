package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ocs.PlayerModel;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OCSPlayerActivityTest {

    @Before
    public void setUp() {
        V5Courses.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void fetchesAndDecryptsTheCourseware() {
        V5Courses.Events events = new V5Courses.Events();
        V5Courses.open(V5Courses.item(1001), events);

        assertNotNull(PlayerModel.getInstance().getLessonInfo());
        assertEquals("Greetings", PlayerModel.getInstance().getCourseware().coursewareName);
        assertTrue(events.seen.toString(), events.seen.contains("open"));
    }
}
