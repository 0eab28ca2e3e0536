/*
 * Checks under Robolectric that the features screen opens with its action-bar title and subtitle,
 * and shows the free and pro labels as two visible views inside one row.
 */
package com.ralrovex.features.appfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uberfables.ralrovex.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFeaturesActivityTest {

    @Test
    public void showsTheFreeVersusProSheet() {
        AppFeaturesActivity activity = Robolectric.buildActivity(AppFeaturesActivity.class).setup().get();
        assertEquals("APP FEATURES", activity.getSupportActionBar().getTitle().toString());
        assertEquals("WHAT YOU GET", activity.getSupportActionBar().getSubtitle().toString());
        // The sheet is found by position, not by id. It is the second child of the toolbar's
        // parent, and its first child holds the free label at index 0 and the pro label at index
        // 1, so reordering that layout breaks these casts.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.toolbar).getParent()).getChildAt(1);
        View free = ((ViewGroup) sheet.getChildAt(0)).getChildAt(0);
        View pro = ((ViewGroup) sheet.getChildAt(0)).getChildAt(1);
        assertEquals(activity.getString(R.string.app_features_free), ((TextView) free).getText().toString());
        assertEquals(activity.getString(R.string.app_features_pro), ((TextView) pro).getText().toString());
        // isShown is true only when the view and every ancestor are visible.
        assertTrue(free.isShown() && pro.isShown());
    }
}
