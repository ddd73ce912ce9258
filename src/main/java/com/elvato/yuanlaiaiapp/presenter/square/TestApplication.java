/*
 * An Application subclass whose onCreate only calls the superclass.
 */
package com.elvato.yuanlaiaiapp.presenter.square;

import android.app.Application;

public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
