package com.belvilin.user;

import android.app.Application;

import net.tsz.afinal.FinalDb;

/**
 * The app's Application (named in the manifest). It keeps itself and the local database (the
 * UserInfo table DbDao reads and writes) in statics, set up once when the process starts.
 */
public class KQCApplication extends Application {

    public static KQCApplication mKQCApplication;
    public static FinalDb mFinalDb;

    @Override
    public void onCreate() {
        super.onCreate();
        mKQCApplication = this;
        mFinalDb = FinalDb.create(this);
    }
}
