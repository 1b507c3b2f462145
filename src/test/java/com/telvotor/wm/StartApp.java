package com.telvotor.wm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.Standins;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android does it, with Robolectric as the host: the stand-ins run, the Application is
 * created, the launcher activity of the manifest starts (or the one named by -Dactivity, with
 * -Dextras=key=value,...), every activity it starts is started in turn, and the main looper runs until
 * the screen settles. It prints the visible texts of the screen it reaches (with its toasts and dialog)
 * and writes that screen to target/start.png. It clicks and fills nothing.
 * <p>
 * mvn -q test -Dtest=StartApp [-Dactivity=.activities.LoginActivity] [-Dextras=key=value]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Standins.start();
        Application app = RuntimeEnvironment.getApplication();
        // The phone's download service, which every phone has and Robolectric's package manager lacks.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
            for (String pair : System.getProperty("extras", "").split(",")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
        }
        List<String> toasts = new ArrayList<>();
        Activity top = run(intent, toasts);
        System.out.println("== screen: " + top.getClass().getName() + (top.isFinishing() ? " (finished)" : ""));
        for (String toast : toasts) {
            System.out.println("toast: " + toast);
        }
        List<String> texts = new ArrayList<>();
        View decor = top.getWindow().getDecorView();
        visibleTexts(decor, texts);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        }
        for (String text : texts) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /** Starts the activity and each one it starts after it, as the activity manager does; returns the last. */
    private static Activity run(Intent intent, List<String> toasts) throws Exception {
        Activity top = null;
        ActivityController<? extends Activity> previous = null;
        while (intent != null) {
            if (previous != null) {
                previous.pause().stop();
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            previous = Robolectric.buildActivity(type, intent).setup();
            top = previous.get();
            intent = null;
            for (int i = 0; i < 60 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                Toast toast = ShadowToast.getLatestToast();
                if (toast != null && toast.getView() != null) {
                    List<String> texts = new ArrayList<>();
                    visibleTexts(toast.getView(), texts);
                    for (String text : texts) {
                        if (!toasts.contains(text)) {
                            toasts.add(text);
                        }
                    }
                } else if (ShadowToast.getTextOfLatestToast() != null && !toasts.contains(ShadowToast.getTextOfLatestToast())) {
                    toasts.add(ShadowToast.getTextOfLatestToast());
                }
                intent = shadowOf(top).getNextStartedActivity();
                if (intent != null && (intent.getComponent() == null
                        || !intent.getComponent().getPackageName().equals(top.getPackageName()))) {
                    // Another app's screen (a permission request, settings, a browser): the host shows it, the run stays here.
                    System.out.println("hands on to: " + intent);
                    intent = null;
                }
            }
        }
        return top;
    }

    private static void visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }
}
