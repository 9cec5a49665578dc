/*
 * Launches whatever screen the manifest's launcher intent names, twice in one sandbox, and follows
 * each screen the previous one started by way of next(). Preferences written on the first run,
 * such as hasShowGuide, decide the second run's route from Splash straight to Home. Between
 * screens the main looper's clock is advanced so that delayed starts fire. Each stop calls show(),
 * which numbers its picture through mShot. The other two tests build SplashActivity directly, to
 * check the back key and the retries of the news request.
 */
package cn.talraro.mokaokuaiji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.splashguide.guide.view.GuideActivity;
import cn.talraro.mokaokuaiji.splashguide.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static cn.talraro.mokaokuaiji.TestSupport.givesUpAfterThreeRetries;
import static cn.talraro.mokaokuaiji.TestSupport.next;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.visibleText;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the replacement server, then the manifest's launcher as a first-time user meets it
 * (Splash, the three guide pages, "enter", Home) and again on a second launch (Splash, Home). Each
 * screen's visible text is printed and its picture written to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Counts the pictures show() writes, so that file names sort in the order the screens were
     * met: the first is "01-splash.png", then "02-guide0.png". JUnit makes a new instance for each
     * test method, so the count restarts at each test.
     */
    private int mShot;

    @Test
    public void firstRunGoesThroughTheGuideAndASecondRunStraightHome() throws Exception {
        server();
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        show("splash", splash);
        // The news arrives from the network on another thread; waiting for the key ending in 8 to
        // be filled, and then checking that the key ending in 9 is still empty, pins how far the
        // splash writes.
        waitUntil("the splash to store the news", () -> !"".equals(SpHelper.getInstance().get("NewsTitle8", "")));
        assertEquals("", SpHelper.getInstance().get("NewsTitle9", ""));
        // Moves the main looper's clock 1.5 s ahead so that the splash's delayed start of the next
        // screen runs; without it, next(splash) finds no started intent and fails its assertion.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        GuideActivity guide = next(splash);
        ViewPager pages = guide.findViewById(cn.talraro.mokaokuaiji.R.id.ViewPager_Guide);
        // Each page is set without smooth scrolling and the looper is idled, so the page is laid
        // out at its final place before its picture is taken.
        for (int page = 0; page < 3; page++) {
            pages.setCurrentItem(page, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            show("guide" + page, guide);
        }
        guide.findViewById(cn.talraro.mokaokuaiji.R.id.guide_into_app).performClick();
        // The default of true in this read means the assertion passes only if the click actually
        // wrote false.
        assertEquals(false, SpHelper.getInstance().get("hasShowGuide", true));
        HomeActivity home = next(guide);
        waitUntil("the course list", () -> home.mPerformCourseList.size() > 0);
        show("home", home);

        // The second launch reads the hasShowGuide value the first run wrote, so the splash starts
        // Home directly; 600 ms of looper time is enough for that start here.
        Activity secondSplash = launch();
        show("splash-again", secondSplash);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        HomeActivity secondHome = next(secondSplash);
        waitUntil("the course list", () -> secondHome.mPerformCourseList.size() > 0);
        show("home-again", secondHome);
        assertEquals("1032", App.sCourseId);
    }

    @Test
    public void backDuringTheSplashOpensNoNextScreen() {
        server();
        // setup() runs create, start, resume and the first layout, so the splash has already
        // queued whatever it schedules when it is shown.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Lets any delayed work the splash queued fire after destroy; the assertion then proves
        // that no screen start was left behind.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aFailedNewsListIsAskedThreeTimesMoreThenTheFailureShows() {
        givesUpAfterThreeRetries("get_zx_app", () -> Robolectric.buildActivity(SplashActivity.class).setup());
    }

    /** The screen the manifest's launcher intent names. */
    private Activity launch() throws ClassNotFoundException {
        // Resolving the class from the package manager's launch intent ties the test to the
        // manifest; the assertion in the first test then fails if the launcher stops being the
        // splash.
        Intent launcher = App.CONTEXT.getPackageManager().getLaunchIntentForPackage(App.CONTEXT.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    private void show(String name, Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")\n" + visibleText(decor));
        // The decor has its laid-out size at the configured qualifiers: 360 dp by 640 dp at xhdpi
        // (two pixels per dp) gives a 720 by 1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // mkdirs returns false when the folder already exists; that result is ignored because only
        // the folder's presence matters.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++mShot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
