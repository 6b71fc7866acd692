/*
 * Drives GameActivity through Robolectric up to the SDK's first dialog, then reports and renders
 * what that dialog shows. The steps run in a fixed order: build the game activity, wait for it to
 * start another activity, build that activity from the same intent, wait for a showing dialog, and
 * print the dialog's visible texts. Finally it draws the game window, a dark overlay and the
 * dialog into one PNG. All waiting goes through await, which idles the main looper between polls
 * because replies are delivered on it.
 */
package com.lanrelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Runs the example under Robolectric: the game starts, the SDK opens its screen; prints which
 * screen with its visible texts and saves a screenshot to target/example-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class RunExample {

    @Test
    public void run() throws Exception {
        // setup() takes the activity from create through resume, so the SDK init in onCreate has
        // already been called by the time this returns.
        final Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent started = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(game).getNextStartedActivity();
            }
        });
        System.out.println("[sdk] opened " + started.getComponent().getClassName()
                + " (targetDialog " + started.getIntExtra("targetDialog", 0) + ")");
        // The class is loaded by the name in the intent and built with that same intent, so the
        // SDK activity can read extras such as targetDialog as if the system had launched it.
        Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        Dialog dialog = await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A dialog that exists but is not yet showing counts as null, so await keeps
                // polling.
                return d != null && d.isShowing() ? d : null;
            }
        });
        System.out.println("[sdk] screen " + dialog.getClass().getSimpleName() + " shows:");
        View content = dialog.getWindow().getDecorView();
        printTexts(content);

        View gameView = game.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        gameView.draw(canvas);
        // Alpha 150 out of 255 lays roughly 59 percent black over the game view before the dialog
        // is drawn on top.
        canvas.drawColor(Color.argb(150, 0, 0, 0));
        // Centres the dialog: for example, a 400-pixel-wide shot and a 300-pixel-wide dialog give
        // a left offset of 50.
        canvas.translate((shot.getWidth() - content.getWidth()) / 2f, (shot.getHeight() - content.getHeight()) / 2f);
        content.draw(canvas);
        File file = new File("target/example-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] screenshot saved to " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. Each visible TextView prints its text, or its hint when the
     * text is empty, with a checkbox mark for CompoundButtons. An invisible or gone view hides its
     * whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(hint) " + text.getHint();
            if (view instanceof CompoundButton) {
                shown = (((CompoundButton) view).isChecked() ? "[x]" : "[ ]") + shown;
            }
            System.out.println("    " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Idles the paused main looper until the answer has arrived (the HTTP reply comes off it). */
    private static <T> T await(Callable<T> check) throws Exception {
        // Polls at most 500 times with a 10 ms sleep between polls, so it gives up after about
        // five seconds plus idling time.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing arrived");
    }
}
