/*
 * Robolectric test of the survey wizard, reached as a patient from counselling through a
 * facility's details screen. It answers a single-choice page and a multi-choice page, goes back
 * and forward to check that choices are kept, reads the review rows, and submits. It then reads
 * what the stub ApiServer stored and checks user, facility and answer ids.
 */
package com.priravia.insight.activity;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priravia.insight.Host;
import com.priravia.insight.R;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.SurveyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class WizardTest {
    /**
     * Set in setUp from Host.api(); the submitted survey answers are read back from it.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Host.api();
        Host.startProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Taps the choice at this position on the page shown. */
    private static void choose(WizardActivity wizard, int position) {
        ((ListView) wizard.findViewById(R.id.page_choices)).performItemClick(null, position, position);
    }

    /**
     * Clicks the button, then idles the main looper so the page change is done before the next
     * assertion.
     */
    private static void click(WizardActivity wizard, int button) {
        wizard.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSurveyIsAnsweredPageByPageReviewedAndStored() throws Exception {
        StartTest.login("patient@example.com", "patient123").findViewById(R.id.btnCounselling).performClick();
        // The survey questions load in the background, so the test waits for SurveyManager to hold
        // them before opening a facility.
        Host.until(() -> !SurveyManager.getInstance().getQuestions(app).isEmpty());
        DirectoryTest.row(Host.next(), "Nile Mental Health Hospital").performClick();
        Host.next().findViewById(R.id.facility_details_survey_button).performClick();
        WizardActivity wizard = (WizardActivity) Host.next();
        Button next = wizard.findViewById(R.id.wizard_next);

        assertEquals("How do you feel today?", ((TextView) wizard.findViewById(R.id.page_title)).getText().toString());
        // Next stays disabled until the page has a choice; choosing position 1 on this
        // single-choice page enables it.
        assertFalse(next.isEnabled());
        choose(wizard, 1);
        assertTrue(next.isEnabled());
        click(wizard, R.id.wizard_next);

        assertEquals("What troubles you?", ((TextView) wizard.findViewById(R.id.page_title)).getText().toString());
        assertFalse(next.isEnabled());
        // The second page takes several choices: positions 0 and 1 end up both checked.
        choose(wizard, 0);
        choose(wizard, 1);
        // Going back shows page one with position 1 still checked, and going forward again shows
        // both earlier choices, so answers survive page changes.
        click(wizard, R.id.wizard_prev);
        assertEquals(1, ((ListView) wizard.findViewById(R.id.page_choices)).getCheckedItemPosition());
        click(wizard, R.id.wizard_next);
        assertEquals(2, ((ListView) wizard.findViewById(R.id.page_choices)).getCheckedItemCount());
        click(wizard, R.id.wizard_next);

        // The review shows one row per page, joining several choices with a comma and a space, and
        // the next button now reads Submit.
        LinearLayout review = wizard.findViewById(R.id.wizard_review_rows);
        assertEquals(2, review.getChildCount());
        assertEquals("Not good", ((TextView) review.getChildAt(0).findViewById(R.id.review_value)).getText().toString());
        assertEquals("Sleep, Worry", ((TextView) review.getChildAt(1).findViewById(R.id.review_value)).getText().toString());
        assertEquals("Submit", next.getText().toString());

        next.performClick();
        // Submitting is asynchronous; the wizard finishing marks that the answers were sent.
        Host.until(wizard::isFinishing);
        assertEquals("Thank you, your answers were saved", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.stored("survey_answers").get(0).getAsJsonObject();
        assertEquals(ProfileManager.getInstance(app).getId(), stored.get("user_id").getAsString());
        assertEquals(1, stored.get("facility_id").getAsInt());
        // Choice positions map to answer ids here: page one's position 1 is stored as answer_id 2,
        // and page two's positions 0 and 1 as 3 and 4, for facility 1 and the signed-in user.
        assertEquals("[{\"question_id\":1,\"answers\":[{\"answer_id\":2}]},"
                + "{\"question_id\":2,\"answers\":[{\"answer_id\":3},{\"answer_id\":4}]}]", stored.get("results").toString());
    }
}
