package com.ralrovex.core;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import app.emoticon.HeadingRepository;
import app.emotes.realm.RealmBootstrap;
import app.model.Heading;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.util.List;

import kotlin.Unit;

public class LeFacesApplication extends Application {

    /** The running application, set first thing in onCreate. */
    public static LeFacesApplication instance;

    public static final Companion Companion = new Companion();

    /** Set by the setup wizard while it is on screen; the keyboard reads it. */
    private static boolean appInForeground;

    /**
     * Returns the default Realm. If getting it throws, this runs the same Realm setup as onCreate
     * and tries once more. A second failure goes to the caller.
     */
    public static Realm getRealm(Context context) {
        Realm realm;
        try {
            realm = Realm.getDefaultInstance();}
        catch (Exception e){
            RealmBootstrap.instance.initRealm(context.getApplicationContext());
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The one Realm setup (schema 4, the emote migration and the stock data), the same as in
        // getRealm and in the stores.
        RealmBootstrap.instance.initRealm(getApplicationContext());
        String buildConfig = "production";
        // With buildConfig fixed to "production", this block always runs.
        if (!buildConfig.equals("demo")) {
            // Add 3rd party crash logs
            Fabric.with(this, new Crashlytics());
            Fabric.with(this, new Answers());

            Crashlytics.setString("git_sha", "528b918");
        }
    }

    public static Context appContext() {
        return instance.getApplicationContext();
    }

    public static void setInForeground(boolean inForeground) {
        appInForeground = inForeground;
    }

    public static boolean isAppInForeground() {
        return appInForeground;
    }

    /** Stores the headings in the given order in place of the stored ones; the outcome is not reported. */
    public void saveHeadings(List<Heading> headings) {
        new HeadingRepository(this).replaceHeadings(headings, saved -> Unit.INSTANCE);
    }

    public static final class Companion {
        private Companion() {
        }

        public LeFacesApplication getApp() {
            return instance;
        }

        public Context getAppContext() {
            return instance.getApplicationContext();
        }
    }
}
