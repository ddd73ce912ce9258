/*
 * Stand-in for an unnamed analytics agent that no registry serves (the code knows it only by its
 * obfuscated name). It counts the screen events it is told of and sends nothing anywhere.
 */
package com.i.a;

import android.content.Context;

public class g {
    public static int starts;
    public static int resumes;
    public static int others;

    /** A screen started. */
    public static void a(Context context) {
        starts++;
    }

    /** A screen resumed. */
    public static void b(Context context) {
        resumes++;
    }

    public static void c(Context context) {
        others++;
    }
}
