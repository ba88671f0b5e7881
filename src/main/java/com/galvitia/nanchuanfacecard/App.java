package com.galvitia.nanchuanfacecard;

import android.app.Application;

import com.galvitia.nanchuanfacecard.util.PerfHelper;
import com.galvitia.nanchuanfacecard.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up what the static helpers need: the image loader and the app context.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        PerfHelper.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
