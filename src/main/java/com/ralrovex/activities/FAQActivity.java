/*
 * Shows one preference-style screen that opens straight on IconsFaqFragment with no header list.
 * getIntent adds the extras that select that fragment, and isValidFragment accepts only that
 * fragment's name. onCreate then puts a toolbar above the list, and its back arrow finishes the
 * activity.
 */
package com.ralrovex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrovex.views.SettingsBaseActivity;
import com.uberfables.ralrovex.keyboard.R;

public class FAQActivity extends SettingsBaseActivity {

    @Override
    public Intent getIntent() {
        // The extras go on a copy made from the superclass intent, so each call returns the
        // fragment and no-headers settings whatever the launching intent held.
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, IconsFaqFragment.class.getName());
        modIntent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.settings_name);

        // Climbs three parents up from the list view to reach the LinearLayout that holds it. If
        // the preference layout nests differently, the cast fails or the toolbar lands in the
        // wrong container.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, root, false);
        bar.setNavigationIcon(R.drawable.ic_arrow);
        root.addView(bar, 0); // insert at top
        bar.setTitle("FAQ");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return IconsFaqFragment.class.getName().equals(fragmentName);
    }
}
