/*
 * Builds ProbeActivity through Robolectric's full setup and checks that the first child of
 * android.R.id.content is a FrameLayout, which means the activity set a content view with that
 * root.
 */
package com.norvarix.plugin.ispldk10;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeActivityTest {

    @Test
    public void showsItsLayout() {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content);
        org.junit.Assert.assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
