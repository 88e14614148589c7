/*
 * Tests the result screen on its own by building ResultActivity with the extras a quiz passes:
 * dogruSayac for the corrects, soruSayisi for the questions and gelinenActivity for the simple
 * name of the quiz to restart. face reads the animationResId field of the lottie_surat view by
 * reflection, so the face shown can be compared with the R.raw ids.
 */
package com.pv.phrasalverbs;

import static com.pv.phrasalverbs.Screens.tap;
import static com.pv.phrasalverbs.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /** The result screen as a quiz opens it at its end. */
    private static ResultActivity result(int corrects, int questions, String quiz) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("dogruSayac", corrects).putExtra("soruSayisi", questions).putExtra("gelinenActivity", quiz);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static int face(ResultActivity result) {
        return ReflectionHelpers.getField(result.findViewById(R.id.lottie_surat), "animationResId");
    }

    private static String started(ResultActivity result) {
        return shadowOf(result).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void resultShowsTheScoreAndLeadsOn() {
        ResultActivity result = result(7, 12, "QuizWriting");

        // Mistakes are the questions less the corrects, 12 - 7 = 5, and 7 of 12 is 58.3 %, shown
        // as 58 %.
        assertEquals("Corrects: 7    Mistakes: 5", text(result, R.id.textViewSonuc));
        assertEquals("58 %", text(result, R.id.textViewYuzdeSonuc));
        // 58 falls in the 51 to 79 band, which shows surat_mutlu.
        assertEquals(R.raw.surat_mutlu, face(result));

        tap(result, "Menu");
        assertEquals(Learning.class.getName(), started(result));
        tap(result, "Try again");
        // Try again starts the quiz named by gelinenActivity and finishes the result screen.
        assertEquals(QuizWriting.class.getName(), started(result));
        assertTrue(result.isFinishing());
        ResultActivity meaning = result(1, 5, "QuizActivity");
        tap(meaning, "Try again");
        assertEquals(QuizActivity.class.getName(), started(meaning));
        ResultActivity speaking = result(1, 5, "QuizSpeaking");
        tap(speaking, "Try again");
        assertEquals(QuizSpeaking.class.getName(), started(speaking));
    }

    @Test
    public void facesFollowTheScoreBandsAndCycleOnTaps() {
        // With 100 questions the corrects equal the percent; each pair checks both ends of a band:
        // 0–20, 21–40, 41–50, 51–79 and 80–100.
        int[] percents = {0, 20, 21, 40, 41, 50, 51, 79, 80, 100};
        int[] faces = {R.raw.surat_cok_uzgun, R.raw.surat_cok_uzgun, R.raw.surat_uzgun, R.raw.surat_uzgun, R.raw.surat_orta,
            R.raw.surat_orta, R.raw.surat_mutlu, R.raw.surat_mutlu, R.raw.surat_cok_mutlu, R.raw.surat_cok_mutlu};
        for (int i = 0; i < percents.length; i++) {
            assertEquals(percents[i] + " %", faces[i], face(result(percents[i], 100, "QuizActivity")));
        }

        ResultActivity result = result(0, 5, "QuizActivity");
        int[] cycle = {R.raw.surat_cok_uzgun, R.raw.surat_uzgun, R.raw.surat_orta, R.raw.surat_mutlu, R.raw.surat_cok_mutlu, R.raw.surat_cok_uzgun};
        for (int face : cycle) {
            result.findViewById(R.id.lottie_surat).performClick();
            // The first tap shows surat_cok_uzgun again, then the five faces follow in order, and
            // the sixth tap wraps back to the first.
            assertEquals(face, face(result));
        }
    }
}
