package com.pv.phrasalverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** Moves through the app as a person does: taps views and opens the screens that the app starts. */
final class Screens {

    private Screens() {
    }

    static Learning openLearning() {
        return Robolectric.buildActivity(Learning.class).setup().get();
    }

    /** Opens the screen that the given one started last, and checks that it is of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Taps a unit card on the first screen and opens that unit's cards. */
    static MainActivity openUnit(int unitCard) {
        Learning learning = openLearning();
        learning.findViewById(unitCard).performClick();
        return follow(learning, MainActivity.class);
    }

    /** The control that shows the given word: the view itself, the card it is on, or the image it labels. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View parent = (View) root.getParent();
            return root.isClickable() ? root : parent.isClickable() ? parent : ((ViewGroup) parent).getChildAt(0);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the speech engine that started last read out last. */
    static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
