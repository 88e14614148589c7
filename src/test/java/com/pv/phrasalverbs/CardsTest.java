/*
 * Drives the card screen, MainActivity, through the Screens helpers: a unit is opened, the pager
 * is stepped with the Next and Back controls, and the tests read back the counter text, the seek
 * bar, the stored card id and what the speech engine was last given. Every pager move in these
 * tests goes through tapAndSettle, because the counter and the current page are only asserted once
 * the scroll has run to its end. card finds a page among the pager's child views by its verb text.
 * The last test builds the activity by hand so that it can destroy it and check the engine it
 * made.
 */
package com.pv.phrasalverbs;

import static com.pv.phrasalverbs.Screens.follow;
import static com.pv.phrasalverbs.Screens.idle;
import static com.pv.phrasalverbs.Screens.openLearning;
import static com.pv.phrasalverbs.Screens.openUnit;
import static com.pv.phrasalverbs.Screens.pref;
import static com.pv.phrasalverbs.Screens.spoken;
import static com.pv.phrasalverbs.Screens.tap;
import static com.pv.phrasalverbs.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** Taps a control and lets the pager's scroll run to its end, as the next frames do on a device. */
    private static void tapAndSettle(MainActivity cards, String control) {
        tap(cards, control);
        // The 1000 ms wait lets the scroll's duration pass before computeScroll, so the position
        // it applies is the final one and not a point mid-scroll.
        idle(1000);
        cards.findViewById(R.id.viewPager).computeScroll();
    }

    /** The page of the pager that shows the given verb. */
    private static View card(MainActivity cards, String verb) {
        ViewGroup pager = cards.findViewById(R.id.viewPager);
        // Only pages the pager holds as child views are searched, so the verb must be on a page it
        // has laid out; otherwise the AssertionError below is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // getText returns a CharSequence that need not be a String, so contentEquals compares
            // the characters where equals could fail on a different type.
            if (verb.contentEquals(((TextView) page.findViewById(R.id.tv_kelime)).getText())) {
                return page;
            }
        }
        throw new AssertionError("no card shows " + verb);
    }

    @Test
    public void unitShowsItsOwnRowsCardByCard() {
        MainActivity cards = openUnit(R.id.cv_unit_34);
        SeekBar seekBar = cards.findViewById(R.id.custom_seekbar);

        // Opening a unit has already put the database file at the app's database path.
        assertTrue(cards.getDatabasePath("phrasalverbs.sqlite").exists());
        assertEquals(5, ((ViewPager) cards.findViewById(R.id.viewPager)).getAdapter().getCount());
        List<String> seen = new ArrayList<>();
        for (int card = 1; card <= 5; card++) {
            assertEquals("Phrasal Verbs: " + card + "/5", text(cards, R.id.tv_cardDurumu));
            // The seek bar counts cards from 1, as the counter text does, with its maximum at the
            // unit's card count.
            assertEquals(card, seekBar.getProgress());
            assertEquals(5, seekBar.getMax());
            // The stored id is read before each Next, so the list holds the rows in the order they
            // were shown; the Next on card 5 stays on 5/5, as checked below.
            seen.add(pref("idName", "id"));
            tapAndSettle(cards, "Next");
        }
        assertEquals(List.of("551", "552", "553", "554", "555"), seen);
        assertEquals("Phrasal Verbs: 5/5", text(cards, R.id.tv_cardDurumu));
    }

    @Test
    public void backMovesAndTheUnitReopensOnTheSavedCard() {
        MainActivity cards = openUnit(R.id.cv_unit_1);

        // Back on the first card does not move, so the counter stays at 1/5.
        tapAndSettle(cards, "Back");
        assertEquals("Phrasal Verbs: 1/5", text(cards, R.id.tv_cardDurumu));
        tapAndSettle(cards, "Next");
        tapAndSettle(cards, "Next");
        tapAndSettle(cards, "Back");
        assertEquals("Phrasal Verbs: 2/5", text(cards, R.id.tv_cardDurumu));
        // Two Nexts and one Back leave card 2, and the stored id follows the card, here "2" for
        // unit 1.
        assertEquals("2", pref("idName", "id"));

        Learning learning = openLearning();
        tap(learning, "Continue");
        MainActivity reopened = follow(learning, MainActivity.class);
        // Continue reopens the saved card: the pager counts from 0, so card 2 is item 1.
        assertEquals(1, ((ViewPager) reopened.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Phrasal Verbs: 2/5", text(reopened, R.id.tv_cardDurumu));
    }

    @Test
    public void speakersReadTheVerbBeforeItsBracketAndTheMeaningWithItsExample() {
        MainActivity cards = openUnit(R.id.cv_unit_1);
        View card = card(cards, "look after (sb)");

        card.findViewById(R.id.iv_speak).performClick();
        // The verb is cut before its bracket with nothing trimmed, so the space before the bracket
        // is spoken too.
        assertEquals("look after ", spoken());

        card.findViewById(R.id.iv_speak2).performClick();
        // The meaning and its example are joined by a question mark with no space between them.
        assertEquals("take care of someone?She looks after her little brother.", spoken());
    }

    @Test
    public void oneSpeechEngineServesEveryCardAndIsShutDownWithTheScreen() {
        // The part is stored here as a unit card would store it, since this activity is built
        // directly and not through a tap on a unit.
        RuntimeEnvironment.getApplication().getSharedPreferences("partName", 0).edit().putString("part", "1").commit();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The engine made while the activity was set up is kept, to compare against after paging.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();

        // Four Nexts step from card 1 to card 5.
        for (int card = 1; card < 5; card++) {
            tapAndSettle(screen.get(), "Next");
        }
        // The last engine made is still the first one, so paging made no new TextToSpeech.
        assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
        screen.destroy();
        assertTrue(shadowOf(engine).isShutdown());
    }
}
