/*
 * Checks Home's bottom bar, the course list in its drawer, and the tab chosen by an intent extra,
 * each against the replacement server. openHome() waits until the course list has arrived from the
 * network before any test touches the screen. It also covers how Home falls back to its bundled
 * courses without a network. The chapter and bank paper requests are checked for retrying three
 * times before the failure toast.
 */
package cn.talraro.mokaokuaiji.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.NoScrollViewPager;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.talraro.mokaokuaiji.TestSupport.givesUpAfterThreeRetries;
import static cn.talraro.mokaokuaiji.TestSupport.idle;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static HomeActivity openHome() {
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The course list arrives on another thread, so the main looper is run until it holds
        // entries; every test here starts from that state.
        waitUntil("the course list", () -> home.mPerformCourseList.size() > 0);
        return home;
    }

    @Test
    public void bottomBarSwitchesTheThreePages() {
        HomeActivity home = openHome();
        NoScrollViewPager pager = home.findViewById(R.id.vp_home);
        // The three buttons map to pager pages 1, 2 and 0 in turn; going back to the first button
        // proves that the switch is not one-way.
        home.findViewById(R.id.drb_navigator_question_bank).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.drb_navigator_user_center).performClick();
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.drb_navigator_home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void guestChoosesAnotherCourseFromTheServersList() {
        HomeActivity home = openHome();
        RecyclerView courses = home.findViewById(R.id.rv_perform_courses);
        // The server's list holds three courses, and the first one starts as the performing
        // course.
        assertEquals(3, courses.getAdapter().getItemCount());
        assertTrue(home.mPerformCourseList.get(0).isPerform());

        // Choosing the second row must update App.sCourseId, both course preferences, the
        // performing flags of both rows and the toolbar title together.
        courses.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("1033", App.sCourseId);
        assertEquals("1033", SpHelper.getInstance().get("UserCourseId", ""));
        assertEquals("经济法基础", SpHelper.getInstance().get("UserCourseName", ""));
        assertTrue(home.mPerformCourseList.get(1).isPerform());
        assertFalse(home.mPerformCourseList.get(0).isPerform());
        assertEquals("经济法基础", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void withoutNetworkTheDrawerListsTheBundledCourses() {
        ConnectivityManager manager = (ConnectivityManager) App.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the drawer shows the bundled
        // list of eight courses instead of the server's three.
        shadowOf(manager).setActiveNetworkInfo(null);
        HomeActivity home = openHome();
        assertEquals(8, home.mPerformCourseList.size());
        assertEquals("初级会计实务", home.mPerformCourseList.get(0).getCourseBean().getClassName());
    }

    @Test
    public void theTabExtraOpensThatPage() {
        server();
        // The extra ViewPager_Login with value 2 must open the third page and check the user
        // centre button with it, so that the bar and the page agree.
        Intent intent = new Intent(App.CONTEXT, HomeActivity.class).putExtra("ViewPager_Login", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals(2, ((NoScrollViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
        assertTrue(((RadioButton) home.findViewById(R.id.drb_navigator_user_center)).isChecked());
    }

    @Test
    public void aFailedChapterListIsAskedThreeTimesMoreThenTheFailureShows() {
        HomeActivity home = openHome();
        // The chapter card's click is what sends the chapter list request that the server fails.
        givesUpAfterThreeRetries("get_chapter_list_classid", () -> home.findViewById(R.id.home_chapter).performClick());
    }

    @Test
    public void aFailedBankPaperListIsAskedThreeTimesMoreThenTheFailureShows() {
        HomeActivity home = openHome();
        home.findViewById(R.id.drb_navigator_question_bank).performClick();
        // Switching to the bank page and idling lays its list out, so the holder at position 0
        // exists when the job clicks it.
        idle();
        RecyclerView banks = home.findViewById(R.id.rv_question_bank);
        // Clicking the layout inside the first bank row sends the exam list request.
        givesUpAfterThreeRetries("get_exam_list", () -> banks.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.prl_question_bank_layout).performClick());
    }
}
