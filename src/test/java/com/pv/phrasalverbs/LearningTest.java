/*
 * Tests the first screen, Learning: the lesson and unit cards, the Continue action, the toolbar
 * menu's intents and the rate prompt, whose state lives in the GirisSayac preferences. rateMe
 * gives the tests direct access to those preferences, so they can set the opening counter sayac
 * and the first-opening time ilkTarih before a screen opens, and read back the flags the prompt's
 * buttons write. openWithRatePrompt builds on it to open a screen with the prompt already showing.
 * Times are built from HOUR and DAY and moved one hour to either side of a limit, so that each
 * check lands clearly on one side.
 */
package com.pv.phrasalverbs;

import static com.pv.phrasalverbs.Screens.idle;
import static com.pv.phrasalverbs.Screens.openLearning;
import static com.pv.phrasalverbs.Screens.pref;
import static com.pv.phrasalverbs.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    /**
     * The long literal makes HOUR a long, so DAY and the day offsets below are computed in long
     * arithmetic, like the System.currentTimeMillis values they are subtracted from.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    /**
     * The four unit cards that Lesson 2 shows and then hides.
     */
    private static final int[] LESSON_2_UNITS = {R.id.cv_unit_21, R.id.cv_unit_22, R.id.cv_unit_23, R.id.cv_unit_24};
    /**
     * The store link that both the rate menu item and a send with four or five stars are expected
     * to open.
     */
    private static final String STORE = "market://details?id=com.pv.phrasalverbs";

    private static SharedPreferences rateMe() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GirisSayac", Context.MODE_PRIVATE);
    }

    private static Menu menu(Learning learning) {
        // The menu is read from the Toolbar that serves as the support action bar.
        return ((Toolbar) learning.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** Opens the first screen as a user of four days and five openings: the rate prompt shows. */
    private static Dialog openWithRatePrompt() {
        // With the counter at 4, the opening below is the fifth, and ilkTarih four days back is
        // past the three-day limit checked in ratePromptWaitsForThreeOpeningsOverThreeWholeDays.
        rateMe().edit().putInt("sayac", 4).putLong("ilkTarih", System.currentTimeMillis() - 4 * DAY).commit();
        openLearning();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Callers rely on the prompt being open before they tap its buttons.
        assertTrue(prompt.isShowing());
        return prompt;
    }

    @Test
    public void firstScreenShowsTitleLessonsAndMenu() {
        Learning learning = openLearning();

        assertEquals("Learning Phrasal Verbs", learning.getTitle().toString());
        // Unit cards stay hidden until their lesson is tapped.
        assertEquals(View.GONE, learning.findViewById(R.id.cv_unit_1).getVisibility());
        assertEquals(4, menu(learning).size());
        assertNotNull(menu(learning).findItem(R.id.action_share));
        // A first opening shows no rate prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lessonShowsItsUnitsAndHidesThemAfterTheSlideOut() {
        // With the choreographer paused, animation frames follow the test clock, so the slide-out
        // can be stopped one millisecond before its end.
        ShadowChoreographer.setPaused(true);
        Learning learning = openLearning();

        tap(learning, "Lesson 2");
        for (int unit : LESSON_2_UNITS) {
            assertEquals(View.VISIBLE, learning.findViewById(unit).getVisibility());
        }
        // Only the tapped lesson's units appear; unit 1 of another lesson stays hidden.
        assertEquals(View.GONE, learning.findViewById(R.id.cv_unit_1).getVisibility());
        // The slide-in is let run to its end before the lesson is tapped again.
        idle(700);

        tap(learning, "Lesson 2");
        idle(699);
        // At 699 ms the slide-out is still running and the units stay visible; only the last
        // millisecond hides them, so hiding waits for the animation to end and does not happen on
        // the tap.
        assertEquals(View.VISIBLE, learning.findViewById(R.id.cv_unit_21).getVisibility());
        idle(1);
        for (int unit : LESSON_2_UNITS) {
            assertEquals(View.GONE, learning.findViewById(unit).getVisibility());
        }
    }

    @Test
    public void unitCardSavesItsPartAndOpensTheCards() {
        Learning learning = openLearning();

        learning.findViewById(R.id.cv_unit_23).performClick();

        // The part value written for unit 23 is asserted as "7", and the cards screen is started.
        assertEquals("7", pref("partName", "part"));
        assertEquals(MainActivity.class.getName(), shadowOf(learning).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueNeedsASavedUnitAndCard() {
        Learning learning = openLearning();

        // With nothing saved, Continue only shows the toast.
        tap(learning, "Continue");
        assertEquals("You have not started yet!", ShadowToast.getTextOfLatestToast());

        learning.getSharedPreferences("partName", Context.MODE_PRIVATE).edit().putString("part", "2").commit();
        // The toast is reset so that the assertion below sees a new toast and not the one shown
        // above.
        ShadowToast.reset();
        tap(learning, "Continue");
        assertEquals("You have not started yet!", ShadowToast.getTextOfLatestToast());
        // A saved part without a saved card is still not enough, and no screen is started.
        assertNull(shadowOf(learning).getNextStartedActivity());

        learning.getSharedPreferences("idName", Context.MODE_PRIVATE).edit().putString("id", "53").commit();
        tap(learning, "Continue");
        Intent started = shadowOf(learning).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Once a card id is saved too, the cards screen starts, with the saved part passed as the
        // kisim extra.
        assertEquals("2", started.getStringExtra("kisim"));
    }

    @Test
    public void menuItemsSendTheirIntents() {
        Learning learning = openLearning();

        menu(learning).performIdentifierAction(R.id.action_mail, 0);
        // The mail item starts an activity with a mailto URI as its data.
        assertEquals(Uri.parse("mailto:contact@mail.example"), shadowOf(learning).getNextStartedActivity().getData());

        menu(learning).performIdentifierAction(R.id.action_rigel, 0);
        Intent otherApps = shadowOf(learning).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, otherApps.getAction());
        // The other-apps item opens a store developer page with ACTION_VIEW.
        assertTrue(otherApps.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        menu(learning).performIdentifierAction(R.id.action_rate, 0);
        // With no check on what can handle it, the rate item starts the market link as it is.
        assertEquals(STORE, shadowOf(learning).getNextStartedActivity().getDataString());

        menu(learning).performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(learning).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item wraps its ACTION_SEND intent in a chooser, so the inner intent is read
        // from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.pv.phrasalverbs", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheWebPageWithoutAStoreApp() {
        String page = "http://play.google.com/store/apps/details?id=com.pv.phrasalverbs";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only a browser is registered, and only for the http page, so nothing resolves the market
        // link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With activity checks on, starting an intent that no activity resolves fails, which is
        // what sends the rate item to the web page here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Learning learning = openLearning();

        menu(learning).performIdentifierAction(R.id.action_rate, 0);

        assertEquals(page, shadowOf(learning).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptWaitsForThreeOpeningsOverThreeWholeDays() {
        openLearning();
        openLearning();
        openLearning();
        // Three fresh openings, all with a first opening only moments old, show no prompt.
        assertNull(ShadowDialog.getLatestDialog());

        rateMe().edit().putLong("ilkTarih", System.currentTimeMillis() - 3 * DAY + HOUR).commit();
        openLearning();
        // The fourth opening, with ilkTarih one hour short of three days back, still shows
        // nothing.
        assertNull(ShadowDialog.getLatestDialog());

        rateMe().edit().putLong("ilkTarih", System.currentTimeMillis() - 3 * DAY - HOUR).commit();
        openLearning();
        // One hour past three days, the fifth opening shows the prompt, so three whole days are
        // counted from ilkTarih.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noEndsThePromptForGood() {
        Dialog prompt = openWithRatePrompt();

        prompt.findViewById(R.id.btn_no).performClick();

        assertFalse(prompt.isShowing());
        // No writes the same two flags that a low-star send writes further down.
        assertEquals("Asla", rateMe().getString("alertDialogAcilabilmeDurumu", ""));
        assertEquals("Hayır", rateMe().getString("dahaSonraHatirlat", ""));
        openLearning();
        // The latest dialog is still the old one, so the next opening made no new prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sendThanksAndOpensTheStoreForFourOrFiveStars() {
        Dialog prompt = openWithRatePrompt();
        RatingBar stars = prompt.findViewById(R.id.ratingBar);
        TextView message = prompt.findViewById(R.id.tv_ilkYazi);

        prompt.findViewById(R.id.btn_rateApp).performClick();
        // Rate app shows the stars and the send button and hides remind.
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_remind).getVisibility());

        prompt.findViewById(R.id.btn_send).performClick();
        // With no stars set, send leaves the prompt open.
        assertTrue("no stars, no send", prompt.isShowing());

        stars.setRating(3);
        // The message changes as soon as the rating is set, before send is tapped.
        assertEquals("Thanks anyway...", message.getText().toString());
        prompt.findViewById(R.id.btn_send).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast());
        assertEquals("Asla", rateMe().getString("alertDialogAcilabilmeDurumu", ""));
        assertEquals("Hayır", rateMe().getString("dahaSonraHatirlat", ""));
        // Three stars close the prompt with a thank-you toast and start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The flags written above would keep the prompt from showing again, so they are cleared
        // before the second round.
        rateMe().edit().clear().commit();
        prompt = openWithRatePrompt();
        prompt.findViewById(R.id.btn_rateApp).performClick();
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(5);
        prompt.findViewById(R.id.btn_send).performClick();
        assertEquals("Thanks for your support!", ShadowToast.getTextOfLatestToast());
        // Five stars start the store link, read here from the application's started activities and
        // not from the screen's.
        assertEquals(STORE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void remindLaterBringsThePromptBackAfterAWholeDay() {
        Dialog prompt = openWithRatePrompt();

        prompt.findViewById(R.id.btn_remind).performClick();
        assertFalse(prompt.isShowing());
        // Remind later sets dahaSonraHatirlat to Evet, together with the same Asla flag that No
        // writes.
        assertEquals("Evet", rateMe().getString("dahaSonraHatirlat", ""));
        assertEquals("Asla", rateMe().getString("alertDialogAcilabilmeDurumu", ""));

        // A remind time one hour short of a whole day brings no new prompt.
        rateMe().edit().putLong("dahaSonraHatirlatTarihi", System.currentTimeMillis() - DAY + HOUR).commit();
        openLearning();
        assertSame(prompt, ShadowDialog.getLatestDialog());

        rateMe().edit().putLong("dahaSonraHatirlatTarihi", System.currentTimeMillis() - DAY - HOUR).commit();
        openLearning();
        // One hour past a whole day a new prompt opens.
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hayır", rateMe().getString("dahaSonraHatirlat", ""));
        // Showing the prompt again resets dahaSonraHatirlat and sets
        // dahaSonraHatirlatSartlariOlustu, both to Hayır.
        assertEquals("Hayır", rateMe().getString("dahaSonraHatirlatSartlariOlustu", ""));
    }

    @Test
    public void exitClosesThePromptAndWritesNothing() {
        Dialog prompt = openWithRatePrompt();

        prompt.findViewById(R.id.iv_exit).performClick();

        assertFalse(prompt.isShowing());
        openLearning();
        // Exit writes no flag, so the next opening still meets the limits and opens a new prompt.
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
