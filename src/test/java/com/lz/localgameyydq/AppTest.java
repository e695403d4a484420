package com.lz.localgameyydq;

import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.ThreadPoolUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;

import stubserver.GameServer;

/**
 * What every job test starts from: a fresh app process on a phone-sized screen, the game
 * server's stand-in, and the host that starts the activities the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppTest {
    protected Host host;
    protected GameServer server;
    private HttpServer empty;

    @Before
    public void startProcess() {
        Singletons.reset();
        server = StandIn.server();
        host = new Host();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * Lets every request and background task in flight come back and be handled, so that none
     * lands in a later test.
     */
    @After
    public void backgroundDone() {
        OkHttpClient client = client();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field(ThreadPoolUtils.class, "mExecutorService", null);
        host.waitFor("the work in flight", () -> client.dispatcher().runningCallsCount() == 0
                && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        host.step();
    }

    private static OkHttpClient client() {
        return (OkHttpClient) field(HttpUtil.class, "mOkHttpClient", HttpUtil.getInstance());
    }

    /** Waits, without running the app, until no request is on the network; their answers wait for the app. */
    protected void networkDone() throws InterruptedException {
        while (client().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    private static Object field(Class<?> cls, String name, Object target) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app as its user does, agrees to the privacy dialog when asked, waits for the tabs. */
    protected IndexActivity startApp() {
        IndexActivity activity = host.launch(IndexActivity.class);
        host.step();
        if (Host.dialog() != null) {
            host.tap("同意");
        }
        host.waitFor("the four tabs", () -> activity.getSupportFragmentManager().getFragments().size() >= 4);
        advance(1000);
        return activity;
    }

    /**
     * The user logs in from 我的: ticks the agreement, taps 微信登录, agrees in WeChat; returns
     * once the header shows the user and the VIP card its server answer.
     */
    protected void loginOnMinePage() {
        int before = WeChatApp.requests(host).size();
        tap("rl_menu_mine");
        tap("iv_check_box");
        tap("微信登录");
        if (WeChatApp.requests(host).size() != before + 1) {
            throw new AssertionError("no login request reached WeChat");
        }
        WeChatApp.answerLatest(host);
        host.waitFor("the logged-in header", () -> shows("微信用户")
                && ((ImageView) find("iv_vip_icon")).getDrawable() != null);
    }

    /** The server answers every request with an empty body until serverBack(). */
    protected void emptyAnswers() throws IOException {
        empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + empty.getAddress().getPort());
    }

    /** The app reaches the stand-in server again. */
    protected void serverBack() {
        if (empty != null) {
            empty.stop(0);
        }
        StandIn.server();
    }

    /** Moves the app's clock on, running what falls due. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.step();
    }

    protected void tap(String name) {
        host.tap(name);
    }

    protected View find(String name) {
        return host.find(name);
    }

    protected boolean shows(String text) {
        return Host.texts(host.front()).contains(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
