/*
 * Shows the user's saved custom emoticons in a list and lets them add new ones through a dialog.
 * onCreate runs initFields, bindViews, setupToolbar and setupListeners in that order. The store,
 * live query and settings must exist before views are bound, and views must be bound before the
 * toolbar and listeners are attached. A change listener on the query keeps the adapter and the
 * empty message in step with stored data. The add dialog is built on the first button press and
 * reused; it is dismissed on stop and destroy, and the store is closed on destroy.
 */
package com.ralrovex.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrovex.adapters.CustomEmoticonAdapter;
import com.ralrovex.data.RealmDataStore;
import com.ralrovex.data.SharedKeyboardSettings;
import com.ralrovex.interfaces.DatabaseSource;
import com.ralrovex.models.CustomEmoticon;
import com.ralrovex.utils.Analytics;
import com.ralrovex.keyboard.ImePreferences;
import com.uberfables.ralrovex.keyboard.R;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

public class CustomEmoticonsActivity extends BaseActivity {
    private RecyclerView emoticonList;
    private TextView emptyMessage;
    private FloatingActionButton addButton;
    private CustomEmoticonAdapter adapter;
    private Vibrator vibrator;
    /**
     * Live query over stored CustomEmoticon records; built once in initFields and watched by the
     * change listener registered in bindViews.
     */
    private RealmResults<CustomEmoticon> emoticons;
    private EditText inputField;
    private Toolbar toolbar;
    /**
     * Null until the first add-button press, then kept and shown again on later presses.
     */
    private AlertDialog addDialog;
    /**
     * Owns the database connection the query comes from; closed in onDestroy.
     */
    private DatabaseSource store;
    private SharedKeyboardSettings keyboardSettings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_emoticons);
        logOpenScreen("CustomActivity");

        initFields();
        bindViews();
        setupToolbar();
        setupListeners();

        // Opening this screen clears the custom-keys flag in shared settings if it was set.
        if (keyboardSettings.getCustomKeysFlag()) {
            keyboardSettings.setCustomKeysFlag(false);
        }
    }

    private void logOpenScreen(String screenName) {
        Analytics.logEvent("Open", screenName, "Activity");
    }

    private void initFields() {
        // Each field is created only while still null, so a repeated call keeps the existing
        // store, query and settings.
        if(store == null){
            store = new RealmDataStore();
        }
        if (emoticons == null) {
            emoticons = store.getRealm().where(CustomEmoticon.class).a("timestamp", Sort.DESCENDING);
        }

        if(keyboardSettings == null){
            keyboardSettings = new SharedKeyboardSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        emoticonList = (RecyclerView) findViewById(R.id.rv_custom_emoticon_add);
        emptyMessage = (TextView) findViewById(R.id.tv_noEmoticonsMessage);
        addButton = (FloatingActionButton) findViewById(R.id.fab);

        // Every change refreshes the whole list and swaps between list and message: zero results
        // shows the message, one or more shows the list. The callback uses adapter, which is
        // assigned further down in this method, so it must be set before the first change is
        // delivered.
        emoticons.addChangeListener(new RealmChangeListener<RealmResults<CustomEmoticon>>() {
            @Override
            public void onChange(RealmResults<CustomEmoticon> results) {
                adapter.notifyDataSetChanged();

                if (results.size() < 1) {
                    emptyMessage.setVisibility(View.VISIBLE);
                    emoticonList.setVisibility(View.GONE);
                } else {
                    emptyMessage.setVisibility(View.GONE);
                    emoticonList.setVisibility(View.VISIBLE);
                }

            }
        });

        // On an empty first load only the list is hidden; the empty message keeps its layout
        // visibility until the change listener runs.
        if (emoticons.size() < 1) {
            emoticonList.setVisibility(View.GONE);
        }

        LinearLayoutManager lManager = new LinearLayoutManager(this);
        emoticonList.setLayoutManager(lManager);
        adapter = new CustomEmoticonAdapter(this);
        // RecyclerView only allows switching stable ids before the adapter has observers, so this
        // must come before setAdapter.
        adapter.setHasStableIds(true);
        emoticonList.setAdapter(adapter);
    }

    private AlertDialog createAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.a("ADD TO CUSTOM KEYBOARD");
        LayoutInflater inflater = LayoutInflater.from(CustomEmoticonsActivity.this);
        View view = inflater.inflate(R.layout.add_emoticons_dialog, null);
        inputField = (EditText) view.findViewById(R.id.input);
        builder.b(view);

        builder.a("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int which) {
                // Blank or whitespace-only input is ignored. Otherwise the text is added as typed
                // while analytics gets the trimmed text, so "  :)  " is stored with its spaces but
                // logged as ":)". Clearing the field afterwards leaves the reused dialog empty
                // next time.
                if(!TextUtils.isEmpty(inputField.getText().toString().trim())){
                    adapter.addEmoticon(inputField.getText().toString());
                    Analytics.logEvent("AddEmoticon", inputField.getText().toString().trim(), "CustomEmoticonPage");
                    inputField.setText("");
                }

            }
        });

        builder.b("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();
                // The dialog object is shown again later, so the field is cleared on cancel too.
                inputField.setText("");
            }
        });

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any other editor action is reported as handled and so consumed here.
                boolean handled = true;

                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Done or Enter inserts a line break into the input
                    inputField.append("\n");
                    // Returning false for Done and Enter lets the default handling carry on after
                    // the append.
                    handled = false;

                }
                return handled;
            }
        });


        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // addDialog is assigned only after createAddDialog returns, and focus arrives once
                // the dialog is showing, so it is set by then.
                if(hasFocus){
                    //setting keyboard to open
                    if(addDialog.getWindow() != null){
                        addDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                }
            }
        });

        return builder.b();
    }

    private void setupListeners() {
        // The list is made non-clickable in one overridden animator callback and clickable again
        // in the other, on top of the default animations.
        emoticonList.setItemAnimator(new DefaultItemAnimator() {

            @Override
            public void o(RecyclerView.ViewHolder viewHolder) {
                super.o(viewHolder);
                emoticonList.setClickable(false);
            }

            @Override
            public void p(RecyclerView.ViewHolder viewHolder) {
                super.p(viewHolder);
                emoticonList.setClickable(true);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A duration of 0, which the settings screen stores when vibration is off, gives
                // no buzz.
                vibrator.vibrate(keyboardSettings.getVibrationDuration());

                // The first press builds the dialog and its listeners; later presses show the same
                // instance, so the input field and its handlers are created once.
                if (addDialog != null) {
                    addDialog.show();
                    logAddKeyOpened();
                } else {
                    addDialog = createAddDialog();
                    addDialog.show();

                    logAddKeyOpened();
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigating up starts MainActivity and finishes this screen instead of relying on
                // the back stack.
                startActivity(new Intent(CustomEmoticonsActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void setupToolbar() {
        // Any exception while setting up the action bar is printed and swallowed, so the screen
        // still opens without its titles.
        try {
            setSupportActionBar(toolbar);
            e().a(R.string.leCustomKeys);
            e().b(getString(R.string.manageKeyboard));
            e().a(true);
            e().b(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The settings item opens ImePreferences; every other item goes to the default
            // handling.
            case R.id.mSettings:
                logSettingsOpened();
                startActivity(new Intent(this, ImePreferences.class));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void logSettingsOpened() {
        Analytics.logEvent("Open", "SettingsActivityFromToolbar", "Activity");
    }

    private void logAddKeyOpened() {
        Analytics.logEvent("Open", "AddKey", "AlertDialog");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store created in initFields, which also backs the emoticons query.
        store.close();
        // Dismissing an open dialog as the activity goes away keeps its window from leaking.
        if (addDialog != null) {
            addDialog.dismiss();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();

        // A dialog left showing is dismissed when the screen is hidden; the instance stays for the
        // next button press.
        if (addDialog != null) {
            addDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
