/*
 * Robolectric tests that follow news from the splash screen to Home's carousel, the news list and
 * the article screen, against the test server that `server()` starts. `openHome` lets the splash
 * write titles into `SpHelper` under keys `NewsTitle0`, `NewsTitle1` and on, then moves on to
 * Home. The carousel checks compare what a page shows, read by `shown`, with `cached`, which reads
 * three of those keys in the same "a|b|c" form. Time passes only when `idleFor` advances the main
 * looper's clock, so each wait is an explicit step.
 */
package cn.talraro.mokaokuaiji.news;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.splashguide.splash.SplashActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static cn.talraro.mokaokuaiji.TestSupport.givesUpAfterThreeRetries;
import static cn.talraro.mokaokuaiji.TestSupport.next;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News from the splash's cache to Home's carousel, the news list and the article screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** A second launch: the splash stores page 1 of the news, then opens Home. */
    private static HomeActivity openHome() {
        server();
        SpHelper.getInstance().put("hasShowGuide", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // `NewsTitle8` is the last key the carousel tests read, since `cached(6)` covers titles 6
        // to 8.
        waitUntil("the splash to store the news", () -> !"".equals(SpHelper.getInstance().get("NewsTitle8", "")));
        // Runs main-looper work posted within the next 600 ms, so the splash's step to Home can
        // run before `next(splash)` picks up the started activity.
        idleFor(600);
        HomeActivity home = next(splash);
        waitUntil("the course list", () -> home.mPerformCourseList.size() > 0);
        return home;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the frames that draw the pager's page change to its end. */
    private static void settle(ViewPager pager) {
        // 40 frames of 16 ms is 640 ms of clock time. Each frame calls `computeScroll` by hand
        // because no draw pass in the test moves the pager's scroller.
        for (int frame = 0; frame < 40; frame++) {
            idleFor(16);
            pager.computeScroll();
        }
        // One more frame lets the work posted by the last scroll step run.
        idleFor(16);
    }

    private static String cached(int first) {
        SpHelper cache = SpHelper.getInstance();
        // For example, `cached(3)` joins titles 3, 4 and 5. A missing key reads as "", so a gap
        // shows as an empty field rather than an error.
        return cache.get("NewsTitle" + first, "") + "|" + cache.get("NewsTitle" + (first + 1), "") + "|"
                + cache.get("NewsTitle" + (first + 2), "");
    }

    /** The carousel page in view. */
    private static View inView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is the one in view when its left edge equals the pager's horizontal scroll
            // offset. Pages still being scrolled in match none, so the call throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no carousel page in view");
    }

    /** The three titles of the carousel page in view. */
    private static String shown(ViewPager pager) {
        View page = inView(pager);
        return ((TextView) page.findViewById(R.id.fragment_news_first)).getText() + "|"
                + ((TextView) page.findViewById(R.id.fragment_news_middle)).getText() + "|"
                + ((TextView) page.findViewById(R.id.fragment_news_last)).getText();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Read outside a frame, the animation clock drops the later time an earlier test left in it
        // (Robolectric keeps it between tests), which would hold the scroll still.
        AnimationUtils.currentAnimationTimeMillis();
        // Targets the last adapter position. The 2000 ms idle gives the smooth scroll time to
        // reach it and to trigger any load at the end.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(2000);
    }

    /** The article screen that opened loads a page of the server that shows this title. */
    private static void assertArticle(Activity from, CharSequence title) throws IOException {
        NewsActivity news = next(from);
        // The shadow records the URL the `WebView` was told to load, and the test then fetches
        // that page itself.
        String url = shadowOf((WebView) news.findViewById(R.id.news_webview)).getLastLoadedUrl();
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The `\A` delimiter makes `next()` return the whole stream at once.
            assertTrue(url, page.useDelimiter("\\A").next().contains("<h2>" + title + "</h2>"));
        }
    }

    @Test
    public void carouselShowsThreeCachedItemsAPageMovesOnByItselfAndWithNextAndPrevious() {
        HomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.fragment_home_news_view_pager);
        // The first page shows titles 0 to 2.
        assertEquals(cached(0), shown(pager));

        // 4000 ms with no input is enough for the carousel to advance on its own to titles 3 to 5.
        idleFor(4000);
        settle(pager);
        assertEquals(cached(3), shown(pager));

        home.findViewById(R.id.fragment_home_news_next).performClick();
        settle(pager);
        assertEquals(cached(6), shown(pager));
        home.findViewById(R.id.fragment_home_news_next).performClick();
        settle(pager);
        // Next from the last page wraps to the first, and previous from the first page wraps back
        // to the last.
        assertEquals(cached(0), shown(pager));
        home.findViewById(R.id.fragment_home_news_previous).performClick();
        settle(pager);
        assertEquals(cached(6), shown(pager));
    }

    @Test
    public void moreListsTheCachedItemsAndLoadsThePagesAfterThemToTheEnd() throws IOException {
        HomeActivity home = openHome();
        home.findViewById(R.id.fragment_home_news_more).performClick();
        NewsListActivity list = next(home);
        RecyclerView rows = list.findViewById(R.id.news_list_rv);
        // The list opens with the nine cached items only.
        assertEquals(9, rows.getAdapter().getItemCount());

        scrollToEnd(rows);
        waitUntil("page 2", () -> rows.getAdapter().getItemCount() == 18);
        scrollToEnd(rows);
        // Page 2 adds nine rows (18), and page 3 adds only four (22).
        waitUntil("page 3", () -> rows.getAdapter().getItemCount() == 22);
        // the request for page 4 runs in turn, so its empty answer has landed when the scroll ends
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            scrollToEnd(rows);
        } finally {
            // Restores the normal io scheduler so later tests do not run requests inline.
            RxJavaPlugins.reset();
        }
        // The empty page 4 leaves the count at 22.
        assertEquals(22, rows.getAdapter().getItemCount());

        // Position 21 is the last row.
        View last = rows.findViewHolderForAdapterPosition(21).itemView;
        last.performClick();
        assertArticle(list, ((TextView) last.findViewById(R.id.news_list_rv_title)).getText());

        // a second visit starts again from the cached items
        home.findViewById(R.id.fragment_home_news_more).performClick();
        RecyclerView again = ((NewsListActivity) next(home)).findViewById(R.id.news_list_rv);
        scrollToEnd(again);
        // Waiting for 18 or more lets a larger count end the wait, so the exact assertion below
        // reports it instead of a timeout.
        waitUntil("page 2", () -> again.getAdapter().getItemCount() >= 18);
        assertEquals(18, again.getAdapter().getItemCount());
    }

    @Test
    public void tappingACarouselItemOpensItsArticle() throws IOException {
        HomeActivity home = openHome();
        TextView middle = inView(home.findViewById(R.id.fragment_home_news_view_pager)).findViewById(R.id
                .fragment_news_middle);
        middle.performClick();
        assertArticle(home, middle.getText());
    }

    @Test
    public void aFailedPageIsAskedThreeTimesMoreThenTheFailureShows() {
        HomeActivity home = openHome();
        home.findViewById(R.id.fragment_home_news_more).performClick();
        RecyclerView rows = ((NewsListActivity) next(home)).findViewById(R.id.news_list_rv);
        givesUpAfterThreeRetries("get_zx_app", () -> scrollToEnd(rows));
    }

    @Test
    public void theCarouselStopsWithHome() {
        server();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.fragment_home_news_view_pager);
        home.pause().stop().destroy();
        // 4500 ms is longer than the 4000 ms that moved the carousel in the first test, so a page
        // change would have happened if it were still running.
        idleFor(4500);
        assertEquals(1, pager.getCurrentItem());
    }
}
