/*
 * Tests the settings screen. The countdown row leads to ExamDateAndCityActivity, which shows a
 * guessed city, a city list with section headers and a date picker; it saves date and city through
 * SpHelper and hands a result back to Settings and Home. The file also tests the punch-mode
 * radios, clearing the cache and the theme row. openSettings keeps Home's ActivityController in
 * mHome, so a test can pause and resume Home or tap its rows again. The gesture helpers send raw
 * MotionEvents through the activity, so the list scrolls and a row is tapped as a finger would.
 */
package cn.talraro.mokaokuaiji.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.examdatecity.view.ExamDateAndCityActivity;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.settings.settings.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.idle;
import static cn.talraro.mokaokuaiji.TestSupport.next;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.signIn;
import static cn.talraro.mokaokuaiji.TestSupport.text;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Set by openSettings and null before it runs.
     */
    private ActivityController<HomeActivity> mHome;

    @After
    public void forgetTheCity() {
        // Runs after every test, including those that never set the property, so the next test
        // sees no city.
        System.clearProperty("mokaokuaiji.city");
    }

    /** Home, signed in, then the user centre's settings row. */
    private SettingsActivity openSettings() {
        server();
        signIn();
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = mHome.get();
        waitUntil("the course list", () -> home.mPerformCourseList.size() > 0);
        home.findViewById(R.id.drb_navigator_user_center).performClick();
        home.findViewById(R.id.user_center_settings).performClick();
        return next(home);
    }

    /** Settings' countdown row; the location permission, when asked for, is granted. */
    private static ExamDateAndCityActivity openExamDate(SettingsActivity settings) {
        settings.findViewById(R.id.settings_date_count_down).performClick();
        ExamDateAndCityActivity exam = next(settings);
        ShadowActivity.PermissionsRequest asked = shadowOf(exam).getLastRequestedPermission();
        // If the screen asked for a permission, it is answered with a single granted result.
        if (asked != null) {
            exam.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Polls until the city label has any text, whether a located city or the unknown label.
        waitUntil("the city", () -> text(exam, R.id.tv_city_now_in).length() > 0);
        return exam;
    }

    /** Hands the closed exam-date screen's result back to Settings. */
    private static void returnTo(SettingsActivity settings, ExamDateAndCityActivity exam) {
        // The exam screen must already be finishing. Its result code and intent are then delivered
        // to Settings under a request aimed at that screen.
        assertTrue(exam.isFinishing());
        Intent request = new Intent(settings, ExamDateAndCityActivity.class);
        shadowOf(settings).receiveResult(request, shadowOf(exam).getResultCode(), shadowOf(exam).getResultIntent());
    }

    /**
     * Formats the day with whatever pattern is passed, "yyyyMMdd" or "yyyy-MM-dd" here.
     */
    private static String yyyyMMdd(Calendar day, String pattern) {
        return new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE).format(day.getTime());
    }

    /** A finger drawn up the screen's middle, by half its height, then let go. */
    private static void dragUp(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // For a window 1000 px tall, the finger goes from y 750 to 250 down the middle.
        float x = window.getWidth() / 2f, y0 = window.getHeight() * 0.75f, y1 = window.getHeight() * 0.25f;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 50 ms apart reach y1 at 500 ms, the same time as the UP event, so the
            // finger is still when released.
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * step, MotionEvent.ACTION_MOVE,
                    x, y0 + (y1 - y0) * step / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, y1, 0));
        // Advances the main looper's clock by two seconds so that any scroll after release
        // settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the middle of the view, as a finger would. */
    private static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's window position plus half its size gives its centre, in the same coordinates
        // the activity dispatches in.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCityFromTheListAndADateReachSettingsAndHomesCountdown() {
        // The property supplies the city shown as the current one; the @After method clears it.
        System.setProperty("mokaokuaiji.city", "杭州市");
        SettingsActivity settings = openSettings();
        assertEquals("考试倒计时", text(settings, R.id.settings_date_count_down));
        ExamDateAndCityActivity exam = openExamDate(settings);
        assertEquals("猜你所在的城市", text(exam, R.id.tv_guess_city));
        assertEquals("杭州市", text(exam, R.id.tv_city_now_in));

        RecyclerView cities = exam.findViewById(R.id.city_recycler);
        assertEquals(74, cities.getAdapter().getItemCount());
        // Counts attached rows that have a non-zero top decoration, that is, rows drawn with a
        // section header; 19 of them are laid out on this screen.
        int headers = 0;
        for (int i = 0; i < cities.getChildCount(); i++) {
            headers += cities.getLayoutManager().getTopDecorationHeight(cities.getChildAt(i)) > 0 ? 1 : 0;
        }
        assertEquals(19, headers);
        View baotou = cities.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("包头", ((TextView) baotou.findViewById(R.id.city_recycler_item)).getText().toString());
        // The third row, 包头, has no header of its own.
        assertEquals(0, cities.getLayoutManager().getTopDecorationHeight(baotou));

        // Ten days ahead, which Settings and Home show as a countdown of 10.
        Calendar later = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        later.add(Calendar.DAY_OF_MONTH, 10);
        ((DatePicker) exam.findViewById(R.id.exam_date_picker)).updateDate(later.get(Calendar.YEAR),
                later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        // the page is dragged until 西安, far down the list, shows whole
        TextView xian = null;
        Rect shown = new Rect();
        // Drags at most 30 times and stops once 西安 is found and its visible rect is as tall as the
        // view itself.
        for (int drags = 0; drags < 30 && (xian == null || !xian.getGlobalVisibleRect(shown)
                || shown.height() < xian.getHeight()); drags++) {
            dragUp(exam);
            for (int i = 0; i < cities.getChildCount(); i++) {
                TextView city = cities.getChildAt(i).findViewById(R.id.city_recycler_item);
                // Keeps the match from this pass, or the earlier one when 西安 is not among the
                // attached rows.
                xian = "西安".contentEquals(city.getText()) ? city : xian;
            }
        }
        // Tapping the city saves the picked date as yyyyMMdd together with the city name.
        tap(exam, xian);
        assertEquals(yyyyMMdd(later, "yyyyMMdd"), SpHelper.getInstance().get("examDate", ""));
        assertEquals("西安", SpHelper.getInstance().get("examCity", ""));

        returnTo(settings, exam);
        assertEquals("距离考试还有10天", text(settings, R.id.settings_date_count_down));
        // Pausing and resuming Home makes it read the stored date and city again.
        mHome.pause().resume();
        HomeActivity home = mHome.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_home_news_date_layout).getVisibility());
        assertEquals("10", text(home, R.id.tv_exam_date));
        assertEquals("西安考试时间：" + yyyyMMdd(later, "yyyy-MM-dd"), text(home, R.id.tv_city_exam_date));
    }

    @Test
    public void withoutAFixTheCityIsUnknownTheDateStartsTodayAndAStoredCityIsKept() {
        SettingsActivity settings = openSettings();
        ExamDateAndCityActivity exam = openExamDate(settings);
        // Without the property, the located city shows as 未知.
        assertEquals("未知", text(exam, R.id.tv_city_now_in));
        Calendar yesterday = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) exam.findViewById(R.id.exam_date_picker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        exam.findViewById(R.id.tv_hot_city_beijing).performClick();
        // Yesterday was picked, but the stored date is today, so the countdown reads zero days.
        assertEquals(yyyyMMdd(Calendar.getInstance(), "yyyyMMdd"), SpHelper.getInstance().get("examDate", ""));
        assertEquals("北京", SpHelper.getInstance().get("examCity", ""));
        returnTo(settings, exam);
        assertEquals("距离考试还有0天", text(settings, R.id.settings_date_count_down));

        ExamDateAndCityActivity again = openExamDate(settings);
        // The second visit asks for no permission and labels the city as already chosen.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("已选择的城市", text(again, R.id.tv_guess_city));
        assertEquals("北京", text(again, R.id.tv_city_now_in));
        // The toolbar's right button closes the screen and leaves the stored city as it was.
        again.findViewById(R.id.toolbar_right_layout).performClick();
        assertTrue(again.isFinishing());
        assertEquals("北京", SpHelper.getInstance().get("examCity", ""));
    }

    @Test
    public void punchModeRadiosStoreTheModeAndComeBackChecked() {
        SettingsActivity settings = openSettings();
        RadioButton random = settings.findViewById(R.id.settings_punch_mode_random);
        RadioButton chapter = settings.findViewById(R.id.settings_punch_mode_chapter);
        // A new user starts with neither radio checked.
        assertFalse(random.isChecked() || chapter.isChecked());

        // Each click sets App.sPunchMode and stores the same value under punchModeTitle.
        chapter.performClick();
        assertEquals("PunchModeChapter", App.sPunchMode);
        assertEquals("PunchModeChapter", SpHelper.getInstance().get("punchModeTitle", ""));
        random.performClick();
        assertEquals("PunchModeRandom", App.sPunchMode);
        assertEquals("PunchModeRandom", SpHelper.getInstance().get("punchModeTitle", ""));

        // Home's settings row is tapped again, and the new Settings shows the stored mode checked.
        mHome.get().findViewById(R.id.user_center_settings).performClick();
        SettingsActivity reopened = next(mHome.get());
        assertTrue(((RadioButton) reopened.findViewById(R.id.settings_punch_mode_random)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndTheThemeRowOpensTheThemeScreen() throws IOException {
        SettingsActivity settings = openSettings();
        // A nested file and a top-level file show that clearing also empties subfolders.
        File shared = new File(settings.getCacheDir(), "images/share.png");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), new byte[]{1, 2, 3});
        new File(settings.getCacheDir(), "share.png").createNewFile();
        settings.findViewById(R.id.settings_clear_cache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // Nothing may remain in the cache folder, not even the emptied images folder.
        assertEquals(0, settings.getCacheDir().list().length);
        settings.findViewById(R.id.settings_change_theme).performClick();
        assertTrue(next(settings) instanceof ThemeActivity);
    }
}
