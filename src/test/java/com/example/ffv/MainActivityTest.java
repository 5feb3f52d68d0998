package com.example.ffv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void open() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void opensInTheApplicationAndRefusesAnEmptyForm() {
        assertTrue(activity.getApplication() instanceof MyApplication);
        activity.startBtn.performClick();
        assertEquals("信息填写不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.flag);
        assertTrue(activity.startBtn.isEnabled());
    }
}
