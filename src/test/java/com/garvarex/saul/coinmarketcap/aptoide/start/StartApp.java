/*
 * Boots the app under Robolectric with native graphics and reports its first screen as console
 * text and a PNG. The single method starts the web API server, launches the resolved launcher
 * activity, and runs about three seconds of real and looper time. It then walks the decor view
 * tree twice: once for the first navigation menu, once for visible non-empty text views. The
 * server is stopped in finally, even when the launch throws.
 */
package com.garvarex.saul.coinmarketcap.aptoide.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's launcher, not a test of a job: plays the host's part under Robolectric. It starts the
 * web API stand-in, points the app at it, launches the manifest's launcher activity as a launcher does,
 * lets the main looper settle, prints what the screen shows and writes target/start-screen.png.
 * Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A null webapi.data property is passed on unchanged. api.base must be set before the
        // activity is built.
        String base = webapi.WebApiServer.start(System.getProperty("webapi.data"));
        System.setProperty("api.base", base);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setPackage limits resolution to this app; with no launcher activity, info is null
            // and the next line throws.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Thirty rounds of a 100 ms sleep plus 100 ms of looper time. This gives background
            // threads about 3 s of wall time and advances the clock so delayed messages run.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("Title: " + activity.getTitle());
            View decor = activity.getWindow().getDecorView();
            Menu drawer = findDrawerMenu(decor);
            // No drawer means no Drawer line is printed.
            if (drawer != null) {
                StringBuilder entries = new StringBuilder();
                // Titles are joined with " | ", with no separator before the first.
                for (int i = 0; i < drawer.size(); i++) entries.append(i == 0 ? "" : " | ").append(drawer.getItem(i).getTitle());
                System.out.println("Drawer: " + entries);
            }
            System.out.println("Screen:");
            printTexts(decor, "  ");
            // Width and height are clamped to at least 1 because createBitmap rejects zero sizes,
            // which an unlaid decor view can report.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            webapi.WebApiServer.stop();
        }
    }

    /**
     * Depth-first search returning the first NavigationView in child order, or null when there is
     * none.
     */
    private static Menu findDrawerMenu(View view) {
        if (view instanceof android.support.design.widget.NavigationView) {
            return ((android.support.design.widget.NavigationView) view).getMenu();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Menu found = findDrawerMenu(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void printTexts(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree. The indent never
        // grows, so the output is a flat list.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
