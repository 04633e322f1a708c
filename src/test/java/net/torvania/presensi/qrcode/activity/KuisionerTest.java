/*
 * Robolectric tests take the Dashboard's IN tile into the questionnaire sheet. Tapping the submit
 * card with unanswered questions shows a toast and records nothing on the server. A fully answered
 * sheet posts its answers and moves on to the selfie screen. The second test clears the stored
 * questionnaire after both Dashboard fetches have logged, so the sheet must load its questions
 * itself before the same check.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The questionnaire before IN stops an incomplete answer and sends a complete one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.FocusingCamera.class)
public class KuisionerTest {

    @Test
    public void incompleteAnswersAreStoppedAndCompleteOnesSent() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        // The answers already recorded are counted so this test's submission can be read at index
        // saved, without needing an empty list.
        int saved = TestSupport.server().quizAnswers().size();
        DashboardActivity dashboard = Phone.dashboard();
        TestSupport.tapTile(dashboard, "IN");
        KuisionerFragment sheet = Phone.questionnaire(dashboard);

        sheet.getView().findViewById(R.id.cvSetting).performClick();
        assertEquals("Lengkapi Jawaban Kuisioner Dahulu!", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows the incomplete submit never reached the server.
        assertEquals(saved, TestSupport.server().quizAnswers().size());

        Phone.answerAll(sheet);
        sheet.getView().findViewById(R.id.cvSetting).performClick();
        TestSupport.waitUntil(Phone::started);
        Phone.next(SelfieActivity.class);
        JsonObject answers = TestSupport.server().quizAnswers().get(saved);
        // answerAll picks the first choice of every question, so the first recorded answer code is
        // that first choice's code.
        assertEquals("Q1-Y", answers.getAsJsonArray("answer_data").get(0).getAsJsonObject().get("answer_code").getAsString());
    }

    @Test
    public void aSheetWithNoQuestionsStoredFetchesThemAndStillAsksForTheAnswers() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        DashboardActivity dashboard = Phone.dashboard();
        // Waiting for both log entries means the onCreate and onResume fetches are done; clearing
        // earlier would let a late fetch store the questions again.
        TestSupport.waitUntil(() -> ShadowLog.getLogsForTag("TAG- GET KUISIONER").size() == 2); // create's and resume's fetch
        SharedPrefManagerNew.getInstance(dashboard).setJsonKuisioner(null); // as a saved questionnaire leaves it
        TestSupport.tapTile(dashboard, "IN");
        KuisionerFragment sheet = Phone.questionnaire(dashboard);
        // The sheet's loading dialog closes after its own fetch, so the click below runs against
        // freshly fetched questions.
        TestSupport.waitUntil(() -> !sheet.loading.isShowing());

        sheet.getView().findViewById(R.id.cvSetting).performClick();
        assertEquals("Lengkapi Jawaban Kuisioner Dahulu!", ShadowToast.getTextOfLatestToast());
    }
}
