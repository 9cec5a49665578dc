/*
 * Robolectric tests of the paper catalogue reached by tapping Home's paper card: paging, sorting
 * and filtering of the predictions tab, search, per-tab lists, collecting a paper and starting
 * one. `openCatalogFromHome` starts the server, taps the card and returns the started catalogue.
 * `titles` reads a list by scrolling to each position so every row gets a bound view. Several
 * tests first call `openCatalogWithPaper118Started`, which signs in and posts paper 118 to
 * `checkPaperPermission`. The filter tests expect one prediction to drop out after that.
 */
package cn.talraro.mokaokuaiji.paper;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.paper.view.PaperCatalogActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.next;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.signIn;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaperCatalogActivityTest {

    /** Home's paper card, as a user taps it. */
    public static PaperCatalogActivity openCatalogFromHome() {
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_paper).performClick();
        // Waits until Home has started another activity, which `next(home)` then returns.
        waitUntil("the catalogue to open", () -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home);
    }

    public static List<String> titles(PaperCatalogActivity catalog, int listId) {
        // The first 100 ms lets replies already delivered reach the adapter before its count is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = catalog.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // `findViewHolderForAdapterPosition` only finds rows that are laid out, so each row is
            // scrolled into view and given 20 ms before it is read.
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.paper_catalog_title_tv)).getText().toString());
        }
        return titles;
    }

    /** A finger drags the list up to its end and lets go without a fling. */
    private static void dragUp(RecyclerView list) {
        long time = SystemClock.uptimeMillis();
        // The finger goes down at y 300 and moves to y -9000 at 1000 ms. It lifts at the same spot
        // 1000 ms later, so no motion is left to measure as fling speed.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, 100, -9000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, 100, -9000, 0));
    }

    /** The predictions' numbers, （一） to （六）, in the order shown. */
    private static List<String> numbers(PaperCatalogActivity catalog) {
        List<String> numbers = new ArrayList<>();
        for (String title : titles(catalog, R.id.paper_catalog_rv4)) {
            // Keeps the text between the first full-width opening and closing brackets. For
            // example, `初级会计实务考前预测卷（六）（会员专享）` gives `六`.
            numbers.add(title.substring(title.indexOf('（') + 1, title.indexOf('）')));
        }
        return numbers;
    }

    private static void sortBy(PaperCatalogActivity catalog, int option) {
        // The option can only be tapped once the sort menu is open.
        catalog.findViewById(R.id.paper_sort_menu).performClick();
        catalog.findViewById(option).performClick();
    }

    /** Home's paper card, for a new account that has started paper 118. */
    private static PaperCatalogActivity openCatalogWithPaper118Started() {
        server();
        signIn();
        Map<String, Object> started = MapUtil.buildMap();
        started.put("papersid", "118");
        // `blockingFirst` waits for the server's reply, so the paper counts as started before any
        // list loads.
        NetService.getApiService().checkPaperPermission(started).blockingFirst();
        return openCatalogFromHome();
    }

    @Test
    public void homesPaperCardListsSortsFiltersAndSearchesTheCoursesPapers() {
        PaperCatalogActivity catalog = openCatalogWithPaper118Started();
        List<String> all = titles(catalog, R.id.paper_catalog_rv1);
        // The first page of the all tab holds 20 papers, and dragging to the end loads three more.
        assertEquals(20, all.size());
        RecyclerView list = catalog.findViewById(R.id.paper_catalog_rv1);
        // The drag starts from the top so it can reach the end of the list.
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        dragUp(list);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 23);

        catalog.findViewById(R.id.paper_catalog_predictions).performClick();
        RecyclerView predictions = catalog.findViewById(R.id.paper_catalog_rv4);
        waitUntil("the predictions", () -> predictions.getAdapter().getItemCount() == 6);
        assertEquals(asList("五", "三", "六", "一", "四", "二"), numbers(catalog));
        sortBy(catalog, R.id.paper_catalog_sort_new_rb);
        assertEquals(asList("二", "四", "一", "六", "三", "五"), numbers(catalog));
        sortBy(catalog, R.id.paper_catalog_sort_hot_rb);
        // The first tap on the hot sort gives this order. A second tap on the same option gives
        // exactly the reverse.
        assertEquals(asList("二", "一", "六", "五", "四", "三"), numbers(catalog));
        sortBy(catalog, R.id.paper_catalog_sort_hot_rb);
        assertEquals(asList("三", "四", "五", "六", "一", "二"), numbers(catalog));

        sortBy(catalog, R.id.paper_catalog_sort_unstart);
        // The unstarted filter removes `一` and keeps the sorted order of the rest.
        assertEquals(asList("三", "四", "五", "六", "二"), numbers(catalog));

        Toolbar toolbar = catalog.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_paper_search).getActionView();
        // Passing false means the query is not submitted, so the list filters as the text changes.
        search.setQuery("（五）", false);
        assertEquals(asList("五"), numbers(catalog));
        search.setQuery("", false);
        // Clearing the query brings back the five papers that are still filtered.
        assertEquals(asList("三", "四", "五", "六", "二"), numbers(catalog));
    }

    @Test
    public void eachTabKeepsItsOwnPapersAndShowsTheFilteredOnesAgainOnceTheFilterIsOff() {
        PaperCatalogActivity catalog = openCatalogWithPaper118Started();
        // Opens the exams tab first, so the simulations tab must show its own list and not the
        // previous one.
        catalog.findViewById(R.id.paper_catalog_exams).performClick();
        catalog.findViewById(R.id.paper_catalog_simulations).performClick();
        RecyclerView simulations = catalog.findViewById(R.id.paper_catalog_rv3);
        waitUntil("the simulations", () -> simulations.getAdapter().getItemCount() >= 9);
        List<String> titles = titles(catalog, R.id.paper_catalog_rv3);
        assertEquals(9, titles.size());
        // Every title on the simulations tab contains `模拟试卷`.
        assertTrue(titles.toString(), titles.stream().allMatch(title -> title.contains("模拟试卷")));

        catalog.findViewById(R.id.paper_catalog_predictions).performClick();
        waitUntil("the predictions", () -> numbers(catalog).size() == 6);
        sortBy(catalog, R.id.paper_catalog_sort_unstart);
        assertEquals(5, numbers(catalog).size());
        catalog.findViewById(R.id.paper_catalog_all).performClick();
        // Tapping the unstarted option a second time, this time from the all tab, turns the filter
        // off. Back on predictions, all six papers show again.
        sortBy(catalog, R.id.paper_catalog_sort_unstart);
        catalog.findViewById(R.id.paper_catalog_predictions).performClick();
        assertEquals(6, numbers(catalog).size());
    }

    /** The first card's collect box on the "all" tab (the newest paper). */
    private static CheckBox firstCollectBox(PaperCatalogActivity catalog) {
        // Called only to wait for the list and bind its rows.
        titles(catalog, R.id.paper_catalog_rv1);
        RecyclerView list = catalog.findViewById(R.id.paper_catalog_rv1);
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.paper_catalog_collection_rb);
    }

    @Test
    public void collectingAPaperNeedsALoginAndTogglesOnTheServer() {
        PaperCatalogActivity guest = openCatalogFromHome();
        firstCollectBox(guest).performClick();
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        // After the guest's tap, the toast shows and the box stays unchecked.
        assertFalse(firstCollectBox(guest).isChecked());

        signIn();
        PaperCatalogActivity catalog = openCatalogFromHome();
        firstCollectBox(catalog).performClick();
        waitUntil("the collect reply", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly opened catalogue shows the box checked, so the collected state comes back from
        // the server and not from the earlier screen.
        assertTrue(firstCollectBox(openCatalogFromHome()).isChecked());

        firstCollectBox(catalog).performClick();
        waitUntil("the cancel reply", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(firstCollectBox(catalog).isChecked());
        // Cancelling is likewise seen by a new catalogue.
        assertFalse(firstCollectBox(openCatalogFromHome()).isChecked());
    }

    /** Taps "start" on the card whose title holds the text, on the "all" tab. */
    public static void start(PaperCatalogActivity catalog, String title) {
        // `List.indexOf` compares with equals, so the whole title must match, not just part of it.
        int position = titles(catalog, R.id.paper_catalog_rv1).indexOf(title);
        RecyclerView list = catalog.findViewById(R.id.paper_catalog_rv1);
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.paper_catalog_start_rl).performClick();
    }

    @Test
    public void aGuestIsToldToLogInAndAPaidPaperIsRefused() {
        PaperCatalogActivity guest = openCatalogFromHome();
        start(guest, "2023年初级会计实务真题（一）");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // For a guest, no activity is started.
        assertNull(shadowOf(guest).getNextStartedActivity());

        signIn();
        PaperCatalogActivity catalog = openCatalogFromHome();
        start(catalog, "初级会计实务考前预测卷（六）（会员专享）");
        waitUntil("the refusal", () -> "组卷失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // 500 ms lets any delayed start post before the check that nothing opened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }
}
