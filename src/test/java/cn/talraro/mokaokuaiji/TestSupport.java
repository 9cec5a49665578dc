package cn.talraro.mokaokuaiji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.bean.ResultEntity;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.home.bean.usercenter.LoginBean;
import cn.talraro.mokaokuaiji.server.ReplacementServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: one replacement server for the JVM's sandbox (the app's NetService
 * singletons keep the first base URL they read), waiting on the main looper for the network, and
 * following the screens the app starts.
 */
public final class TestSupport {

    private static ReplacementServer sServer;

    private TestSupport() {
    }

    public static synchronized ReplacementServer server() {
        if (sServer == null) {
            sServer = ReplacementServer.start();
        }
        // each sandbox has its own server, the proxy settings are the JVM's
        sServer.pointAppAtMe();
        return sServer;
    }

    private static int sAccounts;

    /** A mobile number that no account has yet. */
    public static synchronized String newMobile() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++sAccounts) % 100000000);
    }

    /**
     * A new account, registered through the app's own requests with the password as the client
     * sends it. Returns its mobile number.
     */
    public static String register(String sentPassword) {
        ReplacementServer server = server();
        String mobile = newMobile();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", 1);
        NetService.getApiService().obtainIdentifyCode(map).blockingFirst();
        map.put("type", 2);
        map.put("code", server.codeFor(mobile));
        map.put("password", sentPassword);
        map.put("from", "test");
        NetService.getApiService().register(map).blockingFirst();
        return mobile;
    }

    /**
     * A new account, registered and logged in through the app's own requests, held the way the
     * login dialog holds it (App statics and preferences). Returns its mobile number; the password,
     * as the client sends it, is "1234567".
     */
    @SuppressWarnings("unchecked")
    public static synchronized String signIn() {
        String mobile = register("1234567");
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", 3);
        map.put("password", "1234567");
        ResultEntity<LoginBean> login = (ResultEntity<LoginBean>) NetService.getApiService().login(map).blockingFirst();
        App.sToken = login.getData().getToken();
        App.sUserId = login.getData().getUid();
        App.sMobile = mobile;
        SpHelper.getInstance().put("AppToken", App.sToken);
        SpHelper.getInstance().put("UserId", App.sUserId);
        SpHelper.getInstance().put("UserMobile", App.sMobile);
        return mobile;
    }

    /** Runs what the main looper holds for the next 100 ms (clicks, dialogs, short delays). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * For tests that answer questions: each answer's save is sent before the next (a user's taps
     * are seconds apart, a test's are not).
     */
    public static TestRule answersInTurn() {
        return new ExternalResource() {
            @Override
            protected void before() {
                RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            }

            @Override
            protected void after() {
                RxJavaPlugins.reset();
            }
        };
    }

    /**
     * Runs the job while the server answers the action with a failure (ten times, so that a
     * client that never gives up ends its loop), and checks that the app asks once, retries
     * three times and then shows the failure.
     */
    public static void givesUpAfterThreeRetries(String action, Runnable job) {
        ReplacementServer server = server();
        int before = server.asked(action);
        server.failNext(action, 10, "服务器繁忙");
        int toasts = ShadowToast.shownToastCount();
        try {
            job.run();
            waitUntil("the failure shown", () -> ShadowToast.shownToastCount() > toasts
                    && "onFail：服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(4, server.asked(action) - before);
        } finally {
            server.failNext(action, 0, null);
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and shows the screen that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen {@code from} opened, once the reply it waited for has landed. */
    public static <T extends Activity> T opened(Activity from) {
        waitUntil("a screen from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The text of the screen's TextView with that id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
