package com.application;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.ralrovex.base.AppRealmModule;
import com.ralrovex.backup.BackupManager;
import com.ralrovex.backup.LocalBackup;
import com.ralrovex.utils.AppInitializer;
import com.ralrovex.utils.Analytics;
import com.ralrovex.utils.Messages;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public class LeFacesApplication extends Application {

    /**
     * Returns the default Realm. If getting it throws, this runs the same init and
     * schema-version-2 setup as onCreate and tries once more. A second failure goes to the caller.
     */
    public static Realm getRealm(Context context) {
        Realm realm;
        try {
            realm = Realm.getDefaultInstance();}
        catch (Exception e){
            Realm.init(context.getApplicationContext());
            Realm.c(new RealmConfiguration.Builder()
                    .schemaVersion(2L)
                    .a(new AppRealmModule())
                    .a(new AppRealmMigration(context.getApplicationContext()))
                    .build());
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    /**
     * Each call makes a new LocalBackup, so callers never share one instance.
     */
    public static BackupManager getBackupManager(){
        return new LocalBackup();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(getApplicationContext());
        // Keep schemaVersion, module and migration the same as in getRealm, because both paths
        // build this configuration.
        Realm.c(new RealmConfiguration.Builder()
                .schemaVersion(2L)
                .a(new AppRealmModule())
                .a(new AppRealmMigration(this))
                .build());
        Messages.init(getApplicationContext());
        AppInitializer.init(getApplicationContext());
        String buildConfig = "production";
        // With buildConfig fixed to "production", this block always runs.
        if (!buildConfig.equals("demo")) {
            // Add 3rd party crash logs
            Fabric.with(this, new Crashlytics());
            Fabric.with(this, new Answers());

            Crashlytics.setString("git_sha", "528b918");
            Analytics.init();
        }
    }
}
