package com.pv.phrasalverbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Learning a = Robolectric.buildActivity(Learning.class).setup().get();
        assertEquals("Learning Phrasal Verbs", a.getTitle().toString());
        CardView c = a.findViewById(R.id.cv_unit_1);
        assertEquals(View.GONE, c.getVisibility());
        System.out.println("bg " + Integer.toHexString(c.getCardBackgroundColor().getDefaultColor()) + " r=" + c.getRadius() + " e=" + c.getCardElevation());
        a.click_cv_unit_1(null);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(((TextView) m.findViewById(R.id.tv_cardDurumu)).getText());
    }
}
