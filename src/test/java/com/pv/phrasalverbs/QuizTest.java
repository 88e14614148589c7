/*
 * Tests the three quizzes reached through the Quiz chooser on the cards screen, namely
 * QuizActivity, QuizWriting and QuizSpeaking, and the ResultActivity each one hands over to.
 * openQuiz goes through unit 1's chooser dialog. verbsByMeaning reads the same unit's rows through
 * pvDao and maps each meaning to its verb cut before the bracket, which is the form the quizzes
 * ask for and accept. The three walk-through tests answer the first question wrongly and the other
 * four rightly, so each result reads four corrects and one mistake and names the quiz that opened
 * it.
 */
package com.pv.phrasalverbs;

import static com.pv.phrasalverbs.Screens.follow;
import static com.pv.phrasalverbs.Screens.idle;
import static com.pv.phrasalverbs.Screens.openUnit;
import static com.pv.phrasalverbs.Screens.spoken;
import static com.pv.phrasalverbs.Screens.tap;
import static com.pv.phrasalverbs.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pv.phrasalverbs.dao.VeriTabaniYardimcisi;
import com.pv.phrasalverbs.dao.pvDao;
import com.pv.phrasalverbs.objects.pv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The four answer buttons of the meaning quiz.
     */
    private static final int[] ANSWERS = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};

    /** Opens unit 1's cards, taps the quiz icon and the given button of the chooser. */
    private static <T extends Activity> T openQuiz(int chooserButton, Class<T> quiz) {
        MainActivity cards = openUnit(R.id.cv_unit_1);
        tap(cards, "Quiz");
        ShadowDialog.getLatestDialog().findViewById(chooserButton).performClick();
        return follow(cards, quiz);
    }

    /** Unit 1's verbs by meaning, each cut before its bracket, as the quizzes ask them. */
    private static Map<String, String> verbsByMeaning() {
        Map<String, String> verbs = new HashMap<>();
        for (pv row : new pvDao().ilkKisimPv(new VeriTabaniYardimcisi(RuntimeEnvironment.getApplication()))) {
            // split takes a regular expression, so the bracket is escaped; part 0 is the text
            // before the first bracket and trim drops the space, so "look after (sb)" becomes
            // "look after", and a verb with no bracket stays whole.
            verbs.put(row.getPv_anlami(), row.getPv_kelime().split("\\(")[0].trim());
        }
        return verbs;
    }

    private static int background(View view) {
        // The drawable resource the background was made from, to compare with the R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void chooserOpensEachQuizWithNoAdLoaded() {
        MainActivity cards = openUnit(R.id.cv_unit_1);
        tap(cards, "Quiz");
        Dialog chooser = ShadowDialog.getLatestDialog();

        chooser.findViewById(R.id.btn_meaning).performClick();
        // The chooser stays open after a click, so each button can be tried in turn on the same
        // dialog.
        assertEquals(QuizActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.btn_writing).performClick();
        assertEquals(QuizWriting.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.btn_speaking).performClick();
        assertEquals(QuizSpeaking.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.iv_exit).performClick();
        assertFalse(chooser.isShowing());
    }

    @Test
    public void upArrowLeadsToTheParentScreen() {
        MainActivity cards = openUnit(R.id.cv_unit_1);
        // The cards screen's up arrow leads to Learning.
        assertEquals(Learning.class.getName(), cards.getSupportParentActivityIntent().getComponent().getClassName());
        Map<Integer, Class<? extends AppCompatActivity>> quizzes = Map.of(
                R.id.btn_meaning, QuizActivity.class, R.id.btn_writing, QuizWriting.class, R.id.btn_speaking, QuizSpeaking.class);
        for (Map.Entry<Integer, Class<? extends AppCompatActivity>> chosen : quizzes.entrySet()) {
            tap(cards, "Quiz");
            ShadowDialog.getLatestDialog().findViewById(chosen.getKey()).performClick();
            AppCompatActivity quiz = follow(cards, chosen.getValue());
            // Each quiz, reached through a fresh chooser, shows the up arrow and has the cards
            // screen as its parent.
            assertTrue((quiz.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertEquals(MainActivity.class.getName(), quiz.getSupportParentActivityIntent().getComponent().getClassName());
        }
    }

    @Test
    public void meaningQuizColoursTheAnswersAndEndsOnTheResult() {
        QuizActivity quiz = openQuiz(R.id.btn_meaning, QuizActivity.class);
        Map<String, String> verbs = verbsByMeaning();
        Set<String> asked = new HashSet<>();

        for (int question = 1; question <= 5; question++) {
            assertEquals("Questions: " + question + "/5", text(quiz, R.id.tv_soruDurumu));
            String meaning = text(quiz, R.id.tv_soru);
            asked.add(meaning);
            tap(quiz, "Speak");
            // Speak reads the question's meaning aloud.
            assertEquals(meaning, spoken());

            Button right = null;
            Button wrong = null;
            for (int id : ANSWERS) {
                Button option = quiz.findViewById(id);
                // No option ends with a bracket, so bracketed verbs are shown cut.
                assertFalse(option.getText().toString().endsWith(")"));
                if (option.getText().toString().equals(verbs.get(meaning))) {
                    // Exactly one option may match the expected verb.
                    assertNull("one right option", right);
                    right = option;
                } else {
                    wrong = option;
                }
            }
            assertNotNull(right);
            // Only the first question is answered wrongly; the other four are answered rightly.
            Button chosen = question == 1 ? wrong : right;
            chosen.performClick();
            // The right answer turns green even when a wrong one was chosen, and the wrong one
            // turns red.
            assertEquals(R.drawable.dogru_yesil_buton, background(right));
            if (chosen == wrong) {
                assertEquals(R.drawable.yanlis_kirmizi_buton, background(wrong));
            }
            assertFalse(right.isEnabled());
            idle(699);
            // The question stays for 699 ms after the answer and changes at 700.
            assertEquals(meaning, text(quiz, R.id.tv_soru));
            idle(1);
        }
        // The five questions cover every meaning in unit 1, with none repeated.
        assertEquals(verbs.keySet(), asked);

        ResultActivity result = follow(quiz, ResultActivity.class);
        assertEquals("Corrects: 4    Mistakes: 1", text(result, R.id.textViewSonuc));
        // The quiz passes its own simple name, which the result screen uses to start the same quiz
        // again.
        assertEquals("QuizActivity", result.getIntent().getStringExtra("gelinenActivity"));
    }

    @Test
    public void meaningQuizKeepsFourOptionsWhenBracketedVerbsAreDropped() {
        // With "look after (sb)", two of the four other verbs in unit 1 end with a bracket.
        new VeriTabaniYardimcisi(openUnit(R.id.cv_unit_1)).getWritableDatabase()
                .execSQL("UPDATE pv SET pv_kelime = ? WHERE pv_id = ?", new Object[] {"get up (early)", 3});
        // The row was edited after openUnit had put the database in place and before the quiz
        // reads it, so the options come from the edited rows.
        QuizActivity quiz = openQuiz(R.id.btn_meaning, QuizActivity.class);
        Map<String, String> verbs = verbsByMeaning();

        for (int question = 1; question <= 5; question++) {
            String verb = verbs.get(text(quiz, R.id.tv_soru));
            Set<String> options = new HashSet<>();
            for (int id : ANSWERS) {
                options.add(((Button) quiz.findViewById(id)).getText().toString());
            }
            // Four distinct option texts, one of them the expected verb, even with more bracketed
            // verbs in the unit.
            assertEquals(4, options.size());
            assertTrue(options.contains(verb));
            // Tapping the verb by its text answers rightly, and 700 ms moves on to the next
            // question.
            tap(quiz, verb);
            idle(700);
        }
        assertEquals("Corrects: 5    Mistakes: 0", text(follow(quiz, ResultActivity.class), R.id.textViewSonuc));
    }

    @Test
    public void eachQuizShutsItsSpeechEngineDownWhenClosed() {
        // Opening a unit first puts the database and the saved part in place for quizzes built
        // directly.
        openUnit(R.id.cv_unit_1);
        for (Class<? extends Activity> quiz : List.of(QuizActivity.class, QuizWriting.class, QuizSpeaking.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(quiz).setup();
            TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertFalse(shadowOf(engine).isShutdown());
            screen.destroy();
            // The quiz's name is the failure message, so a failure shows which quiz kept its
            // engine running.
            assertTrue(quiz.getSimpleName(), shadowOf(engine).isShutdown());
        }
    }

    @Test
    public void writingQuizJudgesTypedAnswersAndGivesHints() {
        QuizWriting quiz = openQuiz(R.id.btn_writing, QuizWriting.class);
        Map<String, String> verbs = verbsByMeaning();
        EditText answer = quiz.findViewById(R.id.et_typeHere);
        View panel = quiz.findViewById(R.id.LinLay_altTakimlar);

        for (int question = 1; question <= 5; question++) {
            assertEquals("Questions: " + question + "/5", text(quiz, R.id.tv_soruDurumu));
            String meaning = text(quiz, R.id.tv_soru);
            String verb = verbs.get(meaning);
            tap(quiz, "Speak");
            assertEquals(meaning, spoken());
            if (verb.equals("give up")) {
                tap(quiz, "Hint");
                // The hint stars out the vowels and keeps the space: "give up" gives "g*v* *p".
                assertEquals("g*v* *p", text(quiz, R.id.tv_ipucu));
            }

            if (question == 1) {
                // A trailing "s" makes the answer wrong, which shows the Right Answer label on a
                // light red panel.
                answer.setText(verb + "s");
                tap(quiz, "Enter");
                assertEquals("Right Answer:", text(quiz, R.id.tv_dogruYanlis));
                assertEquals(quiz.getColor(R.color.kirmizi_acik), ((ColorDrawable) panel.getBackground()).getColor());
            } else {
                // Spaces around the answer and upper case are still judged right, so the check
                // trims the text and ignores case.
                answer.setText("  " + verb.toUpperCase() + " ");
                tap(quiz, "Enter");
                assertEquals("Right :)", text(quiz, R.id.tv_dogruYanlis));
                assertEquals(quiz.getColor(R.color.yesil), ((ColorDrawable) panel.getBackground()).getColor());
            }
            assertEquals(verb, text(quiz, R.id.tv_sonucAciklama));
            // After Enter the field is locked until Continue moves on.
            assertFalse(answer.isEnabled());
            tap(quiz, "Continue");
        }

        ResultActivity result = follow(quiz, ResultActivity.class);
        assertEquals("Corrects: 4    Mistakes: 1", text(result, R.id.textViewSonuc));
        assertEquals("QuizWriting", result.getIntent().getStringExtra("gelinenActivity"));
    }

    @Test
    public void speakingQuizJudgesTheFirstRecognisedResultForEveryVerb() {
        QuizSpeaking quiz = openQuiz(R.id.btn_speaking, QuizSpeaking.class);
        Set<String> asked = new HashSet<>();

        for (int question = 1; question <= 5; question++) {
            // Unlike the other two quizzes, the counter reads Phrasal Verbs and the question shows
            // the verb itself.
            assertEquals("Phrasal Verbs: " + question + "/5", text(quiz, R.id.tv_soruDurumu));
            String verb = text(quiz, R.id.tv_soru);
            asked.add(verb);
            tap(quiz, "Speak");
            assertEquals(verb, spoken());
            tap(quiz, "Slow");
            // Both Speak and Slow read the verb.
            assertEquals(verb, spoken());

            quiz.findViewById(R.id.iv_mic).performClick();
            Intent recognizer = shadowOf(quiz).getNextStartedActivityForResult().intent;
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
            assertEquals("Say: " + verb, recognizer.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
            // On question 1 the verb is only the second result and is still judged wrong; on the
            // others the first result is the verb padded and in upper case, and it is judged
            // right.
            ArrayList<String> heard = question == 1
                    ? new ArrayList<>(List.of("something else", verb))
                    : new ArrayList<>(List.of(" " + verb.toUpperCase() + " ", "something else"));
            shadowOf(quiz).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
            TextView said = quiz.findViewById(R.id.tv_soylenenKelime);
            // The first result is shown trimmed, in red when wrong and in green when right.
            assertEquals(heard.get(0).trim(), said.getText().toString());
            assertEquals(Color.parseColor(question == 1 ? "#DD2121" : "#4CAF50"), said.getCurrentTextColor());

            tap(quiz, "Enter");
            assertEquals(question == 1 ? "Try again later :(" : "Well done :)", text(quiz, R.id.tv_sonucAciklama));
            assertFalse(quiz.findViewById(R.id.iv_mic).isEnabled());
            // Enter locks the microphone and changes its background until Continue unlocks it.
            assertEquals(R.drawable.mic_buton_2, background(quiz.findViewById(R.id.iv_mic)));
            tap(quiz, "Continue");
            assertTrue(quiz.findViewById(R.id.iv_mic).isEnabled());
        }
        // The spoken verbs are unit 1's verbs cut before their brackets.
        assertEquals(new HashSet<>(verbsByMeaning().values()), asked);

        ResultActivity result = follow(quiz, ResultActivity.class);
        assertEquals("Corrects: 4    Mistakes: 1", text(result, R.id.textViewSonuc));
        assertEquals("QuizSpeaking", result.getIntent().getStringExtra("gelinenActivity"));
    }

    @Test
    public void speakingQuizWithoutARecognizerShowsAToast() {
        QuizSpeaking quiz = openQuiz(R.id.btn_speaking, QuizSpeaking.class);
        // With activity checks on and no recognizer registered, the recognizer intent cannot
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        quiz.findViewById(R.id.iv_mic).performClick();

        assertNotNull(ShadowToast.getLatestToast());
        // Only a toast appears, and the said-word field stays empty.
        assertEquals("", text(quiz, R.id.tv_soylenenKelime));
    }
}
