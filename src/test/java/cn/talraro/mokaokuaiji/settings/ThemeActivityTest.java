package cn.talraro.mokaokuaiji.settings;

import android.util.TypedValue;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.settings.aboutus.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    private static int primaryColor(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorCustomPrimary, value, true);
        return value.data;
    }

    @Test
    public void choosingAColourRowThemesThisScreenAndTheNextOnes() {
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        ThemeActivity theme = controller.get();
        int yellow = primaryColor(theme);

        theme.findViewById(R.id.theme_teal_layout).performClick();

        assertEquals("ThemeTeal", App.sThemeStyle);
        assertEquals("ThemeTeal", SpHelper.getInstance().get("ThemeStyle", ""));
        ThemeActivity recreated = controller.get();
        int teal = theme.getResources().getColor(R.color.colorTeal, null);
        assertEquals(teal, primaryColor(recreated));

        AboutUsActivity later = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(teal, primaryColor(later));
        assertEquals(false, teal == yellow);
    }
}
