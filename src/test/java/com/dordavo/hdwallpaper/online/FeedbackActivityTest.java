/*
 * Checks the feedback form's order of checks and the email it builds. Sending with an empty title,
 * then with an empty description, each shows a toast and starts nothing. With both filled, a
 * chooser wraps an ACTION_SENDTO intent whose subject and body are built from the fields, build
 * values and a version string, and the activity finishes.
 */
package com.dordavo.hdwallpaper.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback form. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void emptyFieldsAreNamedAndAFullFormSendsTheEmail() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The title is checked first: with both fields empty only the title toast shows.
        activity.findViewById(R.id.SendEmail).performClick();
        assertEquals("Please enter a title.", ShadowToast.getTextOfLatestToast());
        activity.titleField.setText("Dark mode");
        activity.findViewById(R.id.SendEmail).performClick();
        assertEquals("Please enter a description.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing was started while a field was empty.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.descriptionField.setText("Please add one");
        activity.findViewById(R.id.SendEmail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The data is a bare mailto: and the recipients go in EXTRA_EMAIL.
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("HD Wallpaperv.1.0 - Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Body order: title line, description line, a blank line, brand and model, the version
        // string, then the SDK level, e.g. ending "Version : 28" on SDK 28.
        assertEquals("Title : Dark mode\nDescription : Please add one\n\n" + Build.BRAND + " " + Build.MODEL
                + "\nv.1.0\nVersion : " + Build.VERSION.SDK_INT, email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }
}
