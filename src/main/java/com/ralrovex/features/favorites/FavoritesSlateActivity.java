/*
 * A full-screen editor with one text field that adds an entry to favorites when the page is 0, or
 * to copypastas otherwise. It is opened through Companion.start, which passes the page as
 * "whichPage". Non-blank text is saved from the Save menu item or on back. While the activity is
 * in front it keeps the static slate flag true and stays registered on EventBus. It clears both in
 * onPause, and onDestroy clears the flag again.
 */
package com.ralrovex.features.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.BaseProActivity;
import app.analytics.AnalyticsTracker;
import kotlin.Unit;
import com.uberfables.ralrovex.keyboard.R;

import org.greenrobot.eventbus.EventBus;

public class FavoritesSlateActivity extends BaseProActivity {
    private Toolbar toolbar;
    private EditText inputField;
    private int pageType;
    private LinearLayout tipLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.slide_out_up
        );
        setContentView(R.layout.activity_favorites_slate);
        // pageType stays 0, meaning favorites, when there are no extras or no "whichPage" key.
        if(this.getIntent() != null && this.getIntent().getExtras() != null){
            pageType = this.getIntent().getExtras().getInt("whichPage");
        }
        // The static slate flag tells the keyboard that the slate is open.
        setSlateOpen(true);

        // Pans the window instead of resizing it when the soft keyboard opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        bindViews();
        setupActionBar();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The flag is set again on each resume because onPause clears it.
        setSlateOpen(true);

        // The tip is only ever hidden here; otherwise it keeps the visibility from the layout.
        if(!getProManager().shouldShowSlateNote()){
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        setSlateOpen(false);
        // The slide-down transition on pause mirrors the slide-up used on open.
        overridePendingTransition(
                R.anim.slide_in_down,
                R.anim.slide_out_down
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setSlateOpen(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_slate, menu);
        // The slate menu must supply at least two items, or getItem throws.
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Text that is empty or all whitespace, such as "  ", trims to length 0. Nothing is saved
        // and the slate stays open, yet the item still counts as handled. The copypasta path gets
        // the favorited and already-hearted strings for its two outcomes and ignores the callback
        // result.
        if (id == R.id.mSave) {
            if (inputField.getText().toString().trim().length() > 0) {
                if (pageType == 0) {
                    addToFavorites(inputField.getText().toString());
                    AnalyticsTracker.trackEventWithParams("favorite_added", "FavoritesPage", null, String.valueOf(inputField.getText().toString()));
                }
                else {
                    getViewModel().getCopypastaStore().addCopypastaIfAbsent(this, inputField.getText().toString(), this.getResources().getString(R.string.favorited), this.getResources().getString(R.string.already_hearted), saved -> Unit.INSTANCE);
                    AnalyticsTracker.trackEventWithParams("favorite_added", "FavoritesPage", null, String.valueOf(inputField.getText().toString()));
                }
                this.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoritesSlateActivity.this.onBackPressed();
            }
        });

        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && FavoritesSlateActivity.this.getWindow() != null) {
                    // Once the field gains focus, the soft keyboard is asked to stay visible.
                    FavoritesSlateActivity.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }

        });
    }

    private void setupActionBar() {
        try {
            setSupportActionBar(toolbar);
            // The emote title needs both a non-null action bar and page 0. Every other case takes
            // the copypasta title, and any exception is printed by the catch below.
            if (getSupportActionBar() != null && pageType == 0) {
                getSupportActionBar().setTitle(FavoritesSlateActivity.this.getString(R.string.leFavSlate_emote));
            }
            else {
                getSupportActionBar().setTitle(FavoritesSlateActivity.this.getString(R.string.leFavSlate_copypasta));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        tipLayout = findViewById(R.id.ll_slate_tip);
        inputField = findViewById(R.id.input);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (inputField.getText().toString().trim().length() > 0) {
            if (pageType == 0) {
                addToFavorites(inputField.getText().toString());
                AnalyticsTracker.trackEventWithParams("favorite_added", "FavoritesPage", null, String.valueOf(inputField.getText().toString()));
            }
            else {
                getViewModel().getCopypastaStore().addCopypastaIfAbsent(this, inputField.getText().toString(), this.getResources().getString(R.string.favorited), this.getResources().getString(R.string.already_hearted), saved -> Unit.INSTANCE);
                AnalyticsTracker.trackEventWithParams("favorite_added", "FavoritesPage", null, String.valueOf(inputField.getText().toString()));
            }
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Opens the slate for a list: page 0 saves a favorite, any other page a copypasta. A
         * caller that is not an activity (the keyboard) starts it in a new task.
         */
        public final void start(Context context, int page) {
            Intent intent = new Intent(context, FavoritesSlateActivity.class);
            intent.putExtra("whichPage", page);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
            // that is not an activity; without it the call throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
