/*
 * Gives the app's activities the application singleton, a context set in onCreate and a logger
 * named after the concrete class. Each onActivityResult is passed on, after the framework has
 * handled it, to the one listener a caller registered.
 */
package com.briretix.student.lib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.briretix.student.lib.AppLike;

import org.apache.log4j.Logger;

/**
 * The base of the app's activities: the application, the context and a logger; hands activity
 * results on to the listener a fragment registered.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Receives activity results; only one is kept, so a later setListener replaces an earlier one.
     */
    public interface listener {
        void onActivityResultIn(int requestCode, int resultCode, Intent data);
    }

    protected AppLike appLike = AppLike.getAppLike();
    /**
     * Null until onCreate runs, so subclasses must not use it in field initialisers.
     */
    protected Context mContext;
    protected Logger logger = Logger.getLogger(getClass());
    private listener resultListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Just finishes the activity; subclasses may override it to step back within their own
     * screens.
     */
    public void myBackPressed() {
        finish();
    }

    public void setListener(listener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no listener registered, results reach only the framework and any subclass override.
        if (resultListener != null) {
            resultListener.onActivityResultIn(requestCode, resultCode, data);
        }
    }
}
