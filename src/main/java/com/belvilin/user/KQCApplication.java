/*
 * Process-wide setup that runs before any activity. onCreate publishes the instance, the FinalDb
 * handle and the image options as statics, then initialises the ImageLoader singleton with those
 * options. getNetWorkClient creates its client on first use and shares it afterwards. Code that
 * reads the statics depends on onCreate having run; before that they are null.
 */
package com.belvilin.user;

import android.app.Application;

import com.belvilin.user.net.NetWorkClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.FinalDb;

/**
 * The app's Application (named in the manifest). It keeps itself and the local database (the
 * UserInfo table DbDao reads and writes) in statics, set up once when the process starts. For the
 * older version (activity.*) it also holds the one NetWorkClient and Universal Image Loader's options.
 */
public class KQCApplication extends Application {

    public static KQCApplication mKQCApplication;
    public static FinalDb mFinalDb;
    public static DisplayImageOptions mOptions;
    private NetWorkClient netWorkClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published first so that anything running later in the process can reach
        // it.
        mKQCApplication = this;
        // The database handle is created once per process and shared through the static.
        mFinalDb = FinalDb.create(this);
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Universal Image Loader must be initialised before any display call, and here it is done
        // before any activity starts. It caches in both memory and disk by default.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(mOptions).build());
    }

    public NetWorkClient getNetWorkClient() {
        // The client is created on the first call and reused afterwards, so all callers share one
        // client.
        if (netWorkClient == null) {
            netWorkClient = new NetWorkClient(this);
        }
        return netWorkClient;
    }
}
