package com.galvitia.nanchuanfacecard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The README's start command, not a test: starts the stand-in server, launches one screen under
 * Robolectric (-Dactivity, default MainActivity; -Dextras and -Dprefs as k=v;k=v), prints its
 * visible texts from top to bottom and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            for (String[] pair : pairs(System.getProperty("prefs", ""))) {
                PreferencesUtils.putString(RuntimeEnvironment.getApplication(), pair[0], pair[1]);
            }
            String name = System.getProperty("activity", "MainActivity");
            Class<?> cls = Class.forName(name.contains(".") ? name
                    : "com.galvitia.nanchuanfacecard.activity." + name);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            for (String[] pair : pairs(System.getProperty("extras", ""))) {
                intent.putExtra(pair[0], pair[1]);
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
            View decor = activity.getWindow().getDecorView();
            String last = "";
            long stableSince = System.currentTimeMillis();
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 2000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                String now = String.join("\n", texts(decor));
                if (!now.equals(last)) {
                    last = now;
                    stableSince = System.currentTimeMillis();
                }
            }
            System.out.println("=== " + cls.getSimpleName() + " ===");
            System.out.println(last);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== picture: " + png.getAbsolutePath() + " ===");
        } finally {
            server.stop();
        }
    }

    private static List<String[]> pairs(String text) {
        List<String[]> pairs = new ArrayList<>();
        for (String pair : text.split(";")) {
            if (pair.contains("=")) {
                pairs.add(pair.split("=", 2));
            }
        }
        return pairs;
    }

    /** The visible texts, top to bottom, then left to right. */
    private static List<String> texts(View root) {
        List<int[]> places = new ArrayList<>();
        List<String> found = new ArrayList<>();
        collect(root, places, found);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> places.get(a)[1] != places.get(b)[1]
                ? places.get(a)[1] - places.get(b)[1] : places.get(a)[0] - places.get(b)[0]);
        List<String> lines = new ArrayList<>();
        for (int i : order) {
            lines.add(found.get(i));
        }
        return lines;
    }

    private static void collect(View view, List<int[]> places, List<String> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] place = new int[2];
            view.getLocationOnScreen(place);
            if (place[0] < view.getRootView().getWidth() && place[0] + view.getWidth() > 0) { // not on a page aside
                places.add(place);
                found.add(((TextView) view).getText().toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), places, found);
            }
        }
    }
}
