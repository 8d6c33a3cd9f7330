/*
 * Runs the reference-data, locations and survey syncs against the server that Host.api() sets up
 * before each test, then checks what they store. The update helper turns StaticDataManager's
 * callback into a return value by waiting until the callback has stored one. The tests check three
 * things: a first sync fills every table and a repeat reports no change; a refused connection or
 * an error status reports false and keeps the rows; locations and survey questions arrive.
 */
package com.priravia.insight.manager;

import android.app.Application;
import android.content.Context;

import com.priravia.insight.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Set again in setUp for each test, after Host.api() has run.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.api();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the isUpdated flag given to the callback. A null holder means the callback has not
     * run yet, which keeps "not finished" apart from a finished false.
     */
    private Boolean update() throws Exception {
        // The anonymous callback can only capture an effectively final local, so the result goes
        // through this holder.
        final AtomicReference<Boolean> updated = new AtomicReference<>();
        StaticDataManager.getInstance().update(app, new StaticDataManager.OnUpdatingFinished() {
            @Override
            public void onFinished(StaticDataManager staticDataManager, Context context, boolean isUpdated) {
                updated.set(isUpdated);
            }
        });
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updated.get() != null;
            }
        });
        return updated.get();
    }

    @Test
    public void referenceDataFillsEveryTableOnceAndStaysWhileTheVersionStands() throws Exception {
        StaticDataManager data = StaticDataManager.getInstance();
        assertTrue(update());
        // At least two rows shows a table was filled without tying the test to exact counts;
        // country codes are the one table checked for an exact size.
        assertTrue(data.getSpecialties(app).size() >= 2);
        assertTrue(data.getFaciityTypes(app).size() >= 2);
        assertTrue(data.getFacilities(app).size() >= 2);
        assertTrue(data.getFacilitiesAlt(app).size() >= 2);
        assertTrue(data.getFacilitiesBehave(app).size() >= 2);
        // Counsellor or therapist lists are read for groups 0, 1 and 2.
        for (int group = 0; group < 3; group++) {
            assertTrue(data.getCounsOrTherapists(app, group).size() >= 2);
        }
        assertTrue(data.getKeywords(app).size() >= 2);
        assertTrue(data.getRatingQuestions(app).size() >= 2);
        assertTrue(data.getJobs(app).size() >= 2);
        assertTrue(data.getMeetingsAA(app).size() >= 2);
        assertTrue(data.getMeetingsNA(app).size() >= 2);
        assertTrue(data.getFees(app).size() >= 2);
        assertTrue(data.getDegrees(app).size() >= 2);
        assertTrue(data.getVenues(app).size() >= 2);
        assertTrue(data.getCurrencies(app).size() >= 2);
        assertEquals(3, data.getCountryCodes(app).size());

        // A second update with the version unchanged must report false and leave the facility
        // count as it was, so rows are not added twice.
        int facilities = data.getFacilities(app).size();
        assertFalse(update());
        assertEquals(facilities, data.getFacilities(app).size());
    }

    @Test
    public void anUnreachableServerOrAnErrorStatusLeavesTheTables() throws Exception {
        assertTrue(update());
        int specialties = StaticDataManager.getInstance().getSpecialties(app).size();
        // The API address is pointed at port 1 on the loopback interface, where the test expects
        // no server to answer.
        System.setProperty("insight.api", "http://127.0.0.1:1/");
        assertFalse(update());
        assertEquals(specialties, StaticDataManager.getInstance().getSpecialties(app).size());

        Host.answerErrors(true);
        assertFalse(update());
        assertEquals(specialties, StaticDataManager.getInstance().getSpecialties(app).size());
        final AtomicReference<Boolean> located = new AtomicReference<>();
        LocationsManager.getInstance().update(app, (manager, isUpdated) -> located.set(isUpdated));
        SurveyManager.getInstance().update(app);
        // SurveyManager.update takes no callback, so the wait also needs ShadowToast to count
        // exactly four toasts from the failed syncs in this test.
        Host.until(() -> located.get() != null && ShadowToast.shownToastCount() == 4);
        assertFalse(located.get());
        // A failed survey sync leaves no questions.
        assertTrue(SurveyManager.getInstance().getQuestions(app).isEmpty());
    }

    @Test
    public void locationsAndSurveyQuestionsAreSynced() throws Exception {
        final LocationsManager locations = LocationsManager.getInstance();
        final AtomicReference<Boolean> done = new AtomicReference<>();
        locations.update(app, new LocationsManager.OnUpdatingFinished() {
            @Override
            public void onFinished(LocationsManager manager, boolean isUpdated) {
                done.set(isUpdated);
            }
        });
        SurveyManager.getInstance().update(app);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The survey has no callback either, so its questions being non-empty marks it as
                // done.
                return done.get() != null && !SurveyManager.getInstance().getQuestions(app).isEmpty();
            }
        });
        assertTrue(done.get());
        assertTrue(locations.getCountries(app).size() >= 2);
        assertTrue(locations.getStates(app).size() >= 2);
        assertTrue(locations.getCities(app).size() >= 2);
        assertTrue(locations.getDistricts(app).size() >= 2);
        assertTrue(SurveyManager.getInstance().getQuestions(app).size() >= 2);
    }
}
