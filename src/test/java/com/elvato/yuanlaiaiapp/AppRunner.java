/*
 * Boots the app from SplashActivity and waits until it starts its next activity, then builds that
 * activity from the same intent. It prints every visible TextView's text, or its hint in
 * parentheses, in tree order. It then renders the decor view at 720×1280 into
 * target/screenshot.png.
 */
package com.elvato.yuanlaiaiapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric, with the replacement server beside it, follows
 * the screens it opens, prints the texts of the screen it reaches and saves a screenshot in
 * target/screenshot.png. Run: mvn -q test -Dtest=AppRunner (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName() + " against " + Backend.SERVER.url());
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line can still take it.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The class comes from the intent's component name, so whatever screen the splash chooses
        // is the one that gets built.
        Activity reached = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        System.out.println("Reached " + reached.getClass().getSimpleName() + ":");
        View root = reached.getWindow().getDecorView();
        print(root);
        try {
            // The decor view is measured and laid out explicitly at a fixed size before drawing;
            // any failure in this block only skips the screenshot and the run still passes.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshot.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No screenshot: " + e);
        }
    }

    private static void print(View view) {
        // Returning here also skips the whole subtree, so children of a hidden group are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString();
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            // Views with neither text nor hint are left out; empty text falls back to the hint in
            // parentheses.
            if (!text.isEmpty() || !hint.isEmpty()) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + (text.isEmpty() ? "(" + hint + ")" : text));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
