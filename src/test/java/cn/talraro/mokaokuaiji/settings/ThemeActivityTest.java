/*
 * Drives the app under Robolectric from Home through Settings to the theme screen, taps the teal
 * row, and checks where that choice lands. The choice must be stored in App.sThemeStyle and in
 * SpHelper under "ThemeStyle". The theme screen and a newly built screen must resolve
 * colorCustomPrimary to teal, and so must Settings and Home, which were stopped behind it, once
 * they come back. The back stack is modelled by hand: following builds each screen from the intent
 * its predecessor started, then pauses and stops the predecessor.
 */
package cn.talraro.mokaokuaiji.settings;

import android.app.Activity;
import android.util.TypedValue;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.settings.aboutus.AboutUsActivity;
import cn.talraro.mokaokuaiji.settings.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static cn.talraro.mokaokuaiji.TestSupport.idle;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    private static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, any reference is followed, so value.data holds the final colour
        // int that the assertions compare.
        activity.getTheme().resolveAttribute(R.attr.colorCustomPrimary, value, true);
        return value.data;
    }

    /** The screen {@code from} started, set up, with {@code from} gone to the back. */
    private static <T extends Activity> ActivityController<T> following(ActivityController<?> from, T screen) {
        // getNextStartedActivity pops the intent that the last click started, so each call must
        // follow exactly one click that opens a screen; setup then takes the new controller
        // through create, start and resume.
        ActivityController<T> next = ActivityController.of(screen, shadowOf(from.get()).getNextStartedActivity()).setup();
        from.pause().stop();
        return next;
    }

    @Test
    public void choosingAColourRowThemesThisScreenTheNextOnesAndThoseOpenBehindIt() {
        server();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.drb_navigator_user_center).performClick();
        home.get().findViewById(R.id.user_center_settings).performClick();
        ActivityController<SettingsActivity> settings = following(home, new SettingsActivity());
        settings.get().findViewById(R.id.settings_change_theme).performClick();
        ActivityController<ThemeActivity> controller = following(settings, new ThemeActivity());
        ThemeActivity theme = controller.get();
        // Captured before the tap so that the last assertion can prove the colour really changed.
        int yellow = primaryColor(theme);

        theme.findViewById(R.id.theme_teal_layout).performClick();

        assertEquals("ThemeTeal", App.sThemeStyle);
        assertEquals("ThemeTeal", SpHelper.getInstance().get("ThemeStyle", ""));
        // The controller is read again after the tap, and the activity it now returns must already
        // carry the teal theme.
        ThemeActivity recreated = controller.get();
        int teal = theme.getResources().getColor(R.color.colorTeal, null);
        assertEquals(teal, primaryColor(recreated));

        // A screen created after the choice must pick up teal from the stored style alone.
        AboutUsActivity later = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(teal, primaryColor(later));
        assertEquals(false, teal == yellow);

        // back to Settings, then Home, open behind the theme screen; Home keeps its tab
        controller.pause().stop().destroy();
        // restart and resume model a return to a stopped screen, and idle runs whatever that
        // resume posted before the colour is read.
        settings.restart().resume();
        idle();
        assertEquals(teal, primaryColor(settings.get()));
        settings.pause().stop().destroy();
        home.restart().resume();
        idle();
        assertEquals(teal, primaryColor(home.get()));
        // Checking isShown on the user-centre entry proves Home came back on the user-centre tab,
        // not its default one.
        assertTrue(home.get().findViewById(R.id.user_center_settings).isShown());
    }
}
