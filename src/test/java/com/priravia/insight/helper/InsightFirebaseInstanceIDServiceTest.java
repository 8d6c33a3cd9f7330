package com.priravia.insight.helper;

import com.priravia.insight.Host;
import com.priravia.insight.manager.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InsightFirebaseInstanceIDServiceTest {
    @Test
    public void aGuestGetsItsIdFromTheTokenCallOnTheFirstStart() throws Exception {
        Host.api();
        Host.startProcess();
        final ProfileManager profile = ProfileManager.getInstance(RuntimeEnvironment.getApplication());
        // Starting the process alone must not set an id.
        assertNull(profile.getId());

        Host.runStartedServices();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.getId() != null;
            }
        });
        // Integer.parseInt throws on an id that is not a number, so such an id fails the test too.
        assertTrue(Integer.parseInt(profile.getId()) > 0);
    }
}
