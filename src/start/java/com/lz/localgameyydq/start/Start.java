package com.lz.localgameyydq.start;

import android.app.Activity;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.localgameyydq.WeChatApp;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.GameServer;

/**
 * Starts the app as a phone would: the game server's stand-in on loopback, HttpUtil pointed at
 * it, WeChat's stand-in on the phone, then the launcher activity through the app's own Application
 * class, on a phone-sized screen. Prints what the screen shows, then plays the steps given in
 * -Dtaps (comma-separated: ids or visible texts to tap, back, home:N, id=text), printing the
 * screen after each; WeChat answers each request the app hands it as its user would. The app's own
 * classes read the host's clock, which starts at today's time and moves by the host's pauses only,
 * not by its own work, so the steps reach the app at a person's pace on any machine. Run:
 * mvn -B test -Dtest=Start -Dtaps=...  (add -Drobolectric.graphicsMode=NATIVE for real pictures)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.lz.localgameyydq")
public class Start {
    private final Host host = new Host();
    private final Map<Intent, String> weChatAnswers = new HashMap<>();
    private int shot, seen;

    @Test
    public void start() throws IOException {
        GameServer server = GameServer.start(0);
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        try {
            host.clockFollowsWaits = true;
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            WeChatApp.install();
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            host.launch(IndexActivity.class);
            host.settle(1500);
            print("start");
            String taps = System.getProperty("taps", "").trim();
            for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
                tap = tap.trim();
                play(tap);
                if (host.top() == null) {
                    System.out.println("\n===== after " + tap + ": the app has closed =====");
                    break;
                }
                host.settle(1500);
                for (Intent request : WeChatApp.requests(host)) {
                    weChatAnswers.put(request, WeChatApp.answer(host, request));
                    host.settle(1500);
                }
                print("after " + tap);
            }
            System.out.println("stand-in server's users: " + server.users.keySet());
        } finally {
            server.stop();
        }
    }

    /** The user's step: back, home:N (away N seconds, then back in the app), id=text (typing), or a tap. */
    private void play(String step) {
        if (step.equals("back")) {
            host.back();
        } else if (step.startsWith("home:")) {
            host.toBackground();
            host.settle(Long.parseLong(step.substring(5)) * 1000);
            host.toForeground();
        } else if (step.contains("=")) {
            String id = step.substring(0, step.indexOf('='));
            View field = host.find(id);
            if (!(field instanceof TextView)) {
                throw new AssertionError("no field named " + id + " on " + Host.texts(host.front()));
            }
            ((TextView) field).setText(step.substring(id.length() + 1));
            host.step();
        } else {
            host.tap(step);
        }
    }

    /** A device draws a hidden view's finished fade as nothing; Robolectric's drawing shows it whole. */
    private static void dropFinishedAnimations(View view) {
        if (view.getVisibility() != View.VISIBLE && view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dropFinishedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void print(String when) throws IOException {
        StringBuilder out = new StringBuilder("\n===== " + when + ": " + host.top().getClass().getSimpleName() + " =====\n");
        out.append("screen: ").append(Host.texts(host.top().getWindow().getDecorView())).append('\n');
        if (Host.dialog() != null) {
            out.append("dialog: ").append(Host.texts(host.front())).append('\n');
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            out.append("last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Intent intent : host.outside) {
            out.append("asked another app: ").append(intent).append('\n');
            if (weChatAnswers.containsKey(intent)) {
                out.append("WeChat answered: ").append(weChatAnswers.get(intent)).append('\n');
            }
        }
        host.outside.clear();
        weChatAnswers.clear();
        List<String> closed = new ArrayList<>();
        for (Activity page : host.launched.subList(seen, host.launched.size())) {
            if (page.isDestroyed()) {
                closed.add(page.getClass().getSimpleName());
            }
        }
        seen = host.launched.size();
        if (!closed.isEmpty()) {
            out.append("pages opened and closed since: ").append(closed).append('\n');
        }
        View view = host.top().getWindow().getDecorView();
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            dropFinishedAnimations(view);
            view.draw(canvas);
            if (Host.dialog() != null) {
                View dialog = host.front();
                canvas.drawColor(0x99000000);
                canvas.translate((view.getWidth() - dialog.getWidth()) / 2f, (view.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
            }
            File file = new File("target/screen-" + (shot++) + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            out.append("picture: ").append(file.getPath()).append('\n');
        }
        System.out.println(out);
    }
}
