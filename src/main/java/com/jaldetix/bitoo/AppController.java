/*
 * Application subclass that runs once per process before any activity. It records itself in a
 * static field, initialises the image loader and the Facebook SDK, and builds one Volley queue
 * that screens share through getInstance().addToRequestQueue.
 */
package com.jaldetix.bitoo;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the image loader, the Facebook SDK and the Volley queue once.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance() returns this object to every later caller; before this line
        // the static field is null.
        mInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FacebookSdk.sdkInitialize(getApplicationContext());
        mRequestQueue = Volley.newRequestQueue(this, new HurlStack());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
