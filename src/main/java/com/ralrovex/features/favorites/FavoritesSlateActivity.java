package com.ralrovex.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralrovex.base.BaseActivity;
import com.ralrovex.utils.EventLogger;
import com.ralrovex.utils.Messages;
import com.ralrovex.models.FavoriteEvents;
import com.uberfables.ralrovex.keyboard.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Editor for one new entry. whichPage 0 saves an emote favorite, and any other value saves a
 * copypasta.
 */
public class FavoritesSlateActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText inputField;
    private int pageType;
    private LinearLayout tipLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry animation is set here. The matching exit pair is set in onPause.
        this.overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.slide_out_up
        );
        setContentView(R.layout.activity_favorites_slate);
        // Missing extras leave pageType at 0, so the text is saved as a favorite.
        if(this.getIntent() != null && this.getIntent().getExtras() != null){
            pageType = this.getIntent().getExtras().getInt("whichPage");
        }
        slateActive = true;
        EventBus.getDefault().e(new FavoriteEvents.SlateEvent());

        // ADJUST_PAN pans the window for the keyboard. Focusing the input later switches the mode
        // to ALWAYS_VISIBLE.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        bindViews();
        setupActionBar();
        setupListeners();
        setupCommon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBus.getDefault().b(this)) {
            EventBus.getDefault().a(this);
        }
        slateActive = true;

        if(!settings.isSlateTipEnabled()){
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().b(this)) {
            EventBus.getDefault().c(this);
        }
        slateActive = false;
        overridePendingTransition(
                R.anim.slide_in_down,
                R.anim.slide_out_down
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        slateActive = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The base menu must supply at least two items, or getItem throws.
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.mSave) {
            // Whitespace-only input is ignored but the click is still consumed. The trim is used
            // only for this check, and the untrimmed text is what gets saved.
            if (inputField.getText().toString().trim().length() > 0) {
                if (pageType == 0) {
                    addFavorite(inputField.getText().toString());
                    EventLogger.logFavoriteAdded(String.valueOf(inputField.getText().toString()), "FavoritesPage");
                }
                else {
                    // The two messages passed here differ from the ones passed in onBackPressed.
                    copypastasStore.add(inputField.getText().toString(), this.getResources().getString(R.string.favorited), this.getResources().getString(R.string.already_hearted));
                    EventLogger.logFavoriteAdded(String.valueOf(inputField.getText().toString()), "FavoritesPage");
                }
                Messages.showSuccess(String.valueOf(inputField.getText().toString()) + " favorited!");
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
                // Toolbar navigation goes through onBackPressed, so leaving this way also saves
                // non-empty text.
                FavoritesSlateActivity.this.onBackPressed();
            }
        });

        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && FavoritesSlateActivity.this.getWindow() != null) {
                    FavoritesSlateActivity.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }

        });
    }

    private void setupActionBar() {
        try {
            a(toolbar);
            if (f() != null && pageType == 0) {
                f().a(FavoritesSlateActivity.this.getString(R.string.leFavSlate_emote));
            }
            else {
                f().a(FavoritesSlateActivity.this.getString(R.string.leFavSlate_copypasta));
            }
            f().a(true);
            f().b(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tipLayout = (LinearLayout) findViewById(R.id.ll_slate_tip);
        inputField = (EditText) findViewById(R.id.input);
    }

    /**
     * Leaving with non-empty text saves it even without Save. This runs after super.onBackPressed,
     * so the store is written while the activity finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (inputField.getText().toString().trim().length() > 0) {
            if (pageType == 0) {
                addFavorite(inputField.getText().toString());
                EventLogger.logFavoriteAdded(String.valueOf(inputField.getText().toString()), "FavoritesPage");
            }
            else {
                copypastasStore.add(inputField.getText().toString(), this.getResources().getString(R.string.favorited), this.getResources().getString(R.string.unfavorited));
                EventLogger.logFavoriteAdded(String.valueOf(inputField.getText().toString()), "FavoritesPage");
            }
        }
    }
}
