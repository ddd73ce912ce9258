/*
 * Stand-in for xUtils 2.x (no registry serves it): view injection. The app marks no field for
 * injection, so there is nothing to bind; the views are looked up by the screens themselves.
 */
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {
    /**
     * The body is empty, while xUtils binds the annotated fields and handlers.
     */
    public static void inject(Activity activity) {
    }
}
