/*
 * Checks the first start through AppTest's startMain. The content frame must show "At 8" at 08:00
 * and "At 7:30" at 07:30, and the drawer must hold exactly seven entries.
 */
package com.lorvirio.wolfshund.alarm;

import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheTwoDefaultAlarmsAndTheSevenScreens() {
        MainActivity activity = startMain();

        List<String> texts = visibleTexts(activity.findViewById(R.id.content_frame));
        // containsAll ignores order and extra texts; the full list becomes the failure message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("At 8", "08:00", "At 7:30", "07:30")));
        assertEquals(7, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());
    }
}
