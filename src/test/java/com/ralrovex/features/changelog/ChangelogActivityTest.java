/*
 * Checks the web page screen: it loads the address passed in its "URL" extra, hides its progress
 * bar once the page finishes, and shows a snackbar with an action when the active network is
 * disconnected. It also clicks the home changelog card and the favorites and editor menu items,
 * then builds the screen from each intent they started to see which address each caller passed. A
 * shared open helper idles the main looper after setup, so work posted during creation has run
 * before the checks.
 */
package com.ralrovex.features.changelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.features.editor.EditorActivity;
import com.ralrovex.features.favorites.FavoritesActivity;
import com.ralrovex.features.home.HomePageActivity;
import com.uberfables.ralrovex.keyboard.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ChangelogActivityTest {

    /**
     * Both addresses are only compared as strings with what the WebView was asked to load.
     */
    private static final String CHANGELOG = "https://goo.gl/wqGMXo", SUPPORT = "https://goo.gl/forms/tZKycnSUtOZYiKGo2";

    private static ChangelogActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangelogActivity.class).putExtra("URL", url);
        ChangelogActivity activity = Robolectric.buildActivity(ChangelogActivity.class, intent).setup().get();
        // Lets anything posted during setup, such as the snackbar, run before the test reads the
        // views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void loadsThePageItIsAskedForAndHidesItsProgressBarWhenLoaded() {
        for (String url : List.of(CHANGELOG, SUPPORT)) {
            ChangelogActivity activity = open(url);
            WebView webView = activity.findViewById(R.id.webView);
            View progress = activity.findViewById(R.id.pb_changelog);
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertTrue(progress.isShown());
            // Robolectric's WebView fires no page callbacks by itself, so onPageFinished is called
            // by hand through the client the screen installed.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            assertFalse(progress.isShown());
            // With the default connectivity no snackbar is shown, so its text view does not exist.
            assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));
        }
    }

    /** Home's changelog card and the favorites and editor menus pass the page each means, and the screen loads it. */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void theCallersPassAnAddressTheScreenLoads() {
        // The tall screen from the qualifier lets the RecyclerView lay out every card, so the loop
        // can find the changelog card among its attached children.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView label = cards.getChildAt(i).findViewById(R.id.txt_option_name);
            // Cards are matched by their label text rather than position, so reordering the cards
            // does not break the lookup.
            if (home.getString(R.string.home_changelog).contentEquals(label.getText())) {
                cards.getChildAt(i).performClick();
            }
        }
        assertLoads(CHANGELOG, shadowOf(home).getNextStartedActivity());
        for (Class<? extends Activity> screen : List.of(FavoritesActivity.class, EditorActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // getNextStartedActivity removes the intent it returns, so each check sees the intent
            // of the click made just before it.
            shadowOf(activity).clickMenuItem(R.id.mChangeLog);
            assertLoads(CHANGELOG, shadowOf(activity).getNextStartedActivity());
            shadowOf(activity).clickMenuItem(R.id.mSupport);
            assertLoads(SUPPORT, shadowOf(activity).getNextStartedActivity());
        }
    }

    private static void assertLoads(String url, Intent started) {
        // Building the screen from the caller's own intent shows that the caller put the expected
        // address in its extras.
        ChangelogActivity changelog = Robolectric.buildActivity(ChangelogActivity.class, started).setup().get();
        assertEquals(url, shadowOf((WebView) changelog.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void offlineItShowsTheSnackbarWithItsAction() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set as disconnected before the screen is created, which is when it
        // checks connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ChangelogActivity activity = open(CHANGELOG);

        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        TextView action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.snackbar_text), text.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(activity.getString(R.string.snackbar_action_undo), action.getText().toString());
        // Clicking the action dismisses the snackbar; once the looper has idled, its view is
        // removed and the lookup returns null.
        action.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_action));
    }
}
