/*
 * Checks the user centre's three record lists: done papers, the wrong set and the collection. Each
 * test first makes its own data through the app's NetService API, blocking on every call, then
 * opens RecordActivity from the user centre tab. The @Before method gives every test a fresh
 * signed-in user. Helpers locate rows in the RecyclerView, join row texts, and drag the list to
 * its end to load the next page. The tests then check newest-first order, the second page, opening
 * a record's questions, random practice, retries, and empty or refused cases.
 */
package cn.talraro.mokaokuaiji.record;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.bean.ResultEntity;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.paper.bean.PaperBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperPermissionBean;
import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;
import cn.talraro.mokaokuaiji.record.view.RecordActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.givesUpAfterThreeRetries;
import static cn.talraro.mokaokuaiji.TestSupport.idle;
import static cn.talraro.mokaokuaiji.TestSupport.opened;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.signIn;
import static cn.talraro.mokaokuaiji.TestSupport.text;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre's records: done papers, the wrong set and the collected papers, made by the
 * app's own requests as a user makes them, each opened from its entry on the user centre tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * Computed once when the class loads, in the yyyy-MM-dd form that the rows' date views are
     * compared against.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date());

    /** Each test is a new user's, signed in. */
    @Before
    public void signInANewUser() {
        server();
        signIn();
    }

    /**
     * Finishes the papers 101, 102, ... through the app's requests: the first two questions
     * answered (the first one wrong, except in 101), the rest left open.
     */
    private static void finishPapers(int count) {
        // Each pass fills one map with papersid, then rid, and that same map is sent to
        // getPaperQuestions and finally to submitPaper.
        for (int i = 0; i < count; i++) {
            Map<String, Object> map = MapUtil.buildMap();
            map.put("papersid", String.valueOf(101 + i));
            // The rid returned by the permission check identifies this attempt and is reused by
            // save() for every answer.
            map.put("rid", ((PaperPermissionBean) ((ResultEntity<?>) NetService.getApiService()
                    .checkPaperPermission(map).blockingFirst()).getData()).getRid());
            PaperBean paper = (PaperBean) ((ResultEntity<?>) NetService.getApiService().getPaperQuestions(map)
                    .blockingFirst()).getData();
            QuestionCardBean first = paper.getTopicInfo().get(0);
            QuestionCardBean second = paper.getTopicInfo().get(1);
            // For i == 0 (paper 101) the correct answer is saved. Otherwise a correct "A" is saved
            // as "B" and any other answer as "A", so the saved answer never matches. Paper 102
            // with answer "C" gets "A" saved.
            save(map, first.getTopicId(), i == 0 ? first.getAnswer() : "A".equals(first.getAnswer()) ? "B" : "A");
            save(map, second.getTopicId(), second.getAnswer());
            // By now the map carries papersid, rid and usetime "60", and submitPaper sends them
            // all.
            map.put("usetime", "60");
            NetService.getApiService().submitPaper(map).blockingFirst();
        }
    }

    private static void save(Map<String, Object> paper, String topicId, String answer) {
        // A separate map holds only rid, topicid and answer, so the paper map's papersid is not
        // sent with each answer.
        Map<String, Object> map = MapUtil.buildMap();
        map.put("rid", paper.get("rid"));
        map.put("topicid", topicId);
        map.put("answer", answer);
        NetService.getApiService().submitPaperAnswer(map).blockingFirst();
    }

    /** Collects the papers through the app's requests, one after another. */
    private static void collect(String... papers) {
        // Sends one collectPaper call per id, in argument order, and each call blocks until it
        // returns.
        for (String paper : papers) {
            Map<String, Object> map = MapUtil.buildMap();
            map.put("papersid", paper);
            NetService.getApiService().collectPaper(map).blockingFirst();
        }
    }

    /** Taps the user centre tab's entry: the user centre itself. */
    private static HomeActivity tap(int entry) {
        // Builds and sets up a fresh Home each time, switches to the user centre tab, then taps
        // the entry; callers take the activity the entry started from the returned Home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.drb_navigator_user_center).performClick();
        home.findViewById(entry).performClick();
        return home;
    }

    private static RecyclerView list(Activity records) {
        // idle() first so that pending adapter updates and layout have run before the list is
        // read.
        idle();
        return records.findViewById(R.id.record_recycler_view);
    }

    /** The row at the position, shown. */
    private static View row(Activity records, int position) {
        RecyclerView list = list(records);
        // Scrolls first because a row that is not laid out has no view holder, and
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the row's views, each followed by "|". */
    private static String texts(View row, int... ids) {
        // Texts "a" and "b" give "a|b|", so one assertion compares several views at once.
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    /**
     * A finger drags the list up to its end and lets go without a fling (the first move takes the
     * gesture from the row under the finger, the second scrolls).
     */
    private static void dragUp(RecyclerView list) {
        long time = SystemClock.uptimeMillis();
        // All events share one downTime. The x stays at 100 while y goes 300, 200, -9000; -9000
        // lies far beyond any list height, so the scroll reaches the end whatever the row count.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, 100, -9000, 0));
        // The UP event comes at the same y as the last move, with no movement in between.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, 100, -9000, 0));
    }

    /** The list's next page, asked for by a drag to its end. */
    private static void nextPage(Activity records, int rows) {
        RecyclerView list = list(records);
        dragUp(list);
        // rows is the item count expected once the new page is in; waitUntil polls the adapter
        // until it equals that count.
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void theDoneListPagesNewestFirstAndOpensARecordsQuestions() {
        // Papers 101 to 111 are finished, but only ten rows come on the first page; row 0 is the
        // newest and shows the two answered questions.
        finishPapers(11);
        RecordActivity records = opened(tap(R.id.dtv_user_center_done));
        assertEquals("做题记录", text(records, R.id.toolbar_title));
        assertEquals(View.GONE, records.findViewById(R.id.record_random).getVisibility());
        assertEquals(10, list(records).getAdapter().getItemCount());
        assertEquals("初级会计实务模拟试卷（三）|2道题|" + TODAY + "|",
                texts(row(records, 0), R.id.done_title, R.id.done_count, R.id.done_date));
        // The drag brings the eleventh row, the oldest paper, which opens a record card of eight
        // questions.
        nextPage(records, 11);
        View oldest = row(records, 10);
        assertEquals("2023年初级会计实务真题（一）|2道题|", texts(oldest, R.id.done_title, R.id.done_count));

        oldest.performClick();
        Activity card = opened(records);
        assertEquals("练习记录", text(card, R.id.toolbar_title));
        assertEquals("1/8", text(card, R.id.progress_text));
        assertEquals("1.（单选题）下列各项中，属于企业流动资产的是（\u3000）。", text(card, R.id.question_title));
    }

    @Test
    public void theWrongSetPagesItsRecordsAndOpensTheWrongQuestionsOfATappedOrRandomOne() {
        // Twelve papers are finished, but paper 101 has no wrong answer, so the wrong set has
        // eleven records: ten on the first page, then one more, each with one wrong question.
        finishPapers(12);
        RecordActivity records = opened(tap(R.id.dtv_user_center_incorrect_set));
        assertEquals("错题集", text(records, R.id.toolbar_title));
        assertEquals("初级会计实务模拟试卷（四）|1道错题|" + TODAY + "|",
                texts(row(records, 0), R.id.incorrect_title, R.id.incorrect_count, R.id.incorrect_date));
        nextPage(records, 11);
        View oldest = row(records, 10);
        assertEquals("2023年初级会计实务真题（二）|", texts(oldest, R.id.incorrect_title));
        oldest.performClick();
        Activity card = opened(records);
        assertEquals("练习记录", text(card, R.id.toolbar_title));
        assertEquals("1/1", text(card, R.id.progress_text));
        assertEquals("1.（单选题）企业收到投资者投入的货币资金，应贷记的科目是（\u3000）。", text(card, R.id.question_title));

        // The random button picks any record, so the test checks only that the OriginTitle extra
        // matches one of the two title patterns.
        assertEquals("随机练习错题", text(records, R.id.record_random));
        records.findViewById(R.id.record_random).performClick();
        card = opened(records);
        assertEquals("1/1", text(card, R.id.progress_text));
        String title = card.getIntent().getStringExtra("OriginTitle");
        assertTrue(title, title.matches("(初级会计实务模拟试卷|20\\d\\d年初级会计实务真题).*"));
    }

    @Test
    public void theCollectionPagesTheCollectedPapersAndOpensATappedOrRandomOne() {
        // Eleven papers are collected, so the first page again stops at ten rows and the drag
        // brings the eleventh.
        collect("101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111");
        RecordActivity records = opened(tap(R.id.dtv_user_center_collection));
        assertEquals("收藏集", text(records, R.id.toolbar_title));
        assertEquals("初级会计实务模拟试卷（三）|" + TODAY + "|",
                texts(row(records, 0), R.id.collection_title, R.id.collection_date));
        nextPage(records, 11);
        View oldest = row(records, 10);
        assertEquals("2023年初级会计实务真题（一）|", texts(oldest, R.id.collection_title));
        oldest.performClick();
        Activity card = opened(records);
        // A collected paper opens as paper practice with all eight questions, not as a record.
        assertEquals("试卷练习", text(card, R.id.toolbar_title));
        assertEquals("1/8", text(card, R.id.progress_text));
        assertEquals("1.（单选题）下列各项中，属于企业流动资产的是（\u3000）。", text(card, R.id.question_title));

        assertEquals("随机练习收藏", text(records, R.id.record_random));
        records.findViewById(R.id.record_random).performClick();
        card = opened(records);
        assertEquals("试卷练习", text(card, R.id.toolbar_title));
        assertEquals("1/8", text(card, R.id.progress_text));
    }

    @Test
    public void aFailingCollectedPaperIsAskedThreeTimesMoreThenTheFailureShows() {
        collect("101");
        RecordActivity records = opened(tap(R.id.dtv_user_center_collection));
        // Tapping the row sends get_practice_permission. After the retries are spent, no activity
        // may have been started.
        givesUpAfterThreeRetries("get_practice_permission", () -> row(records, 0).performClick());
        idle();
        assertNull(shadowOf(records).getNextStartedActivity());
    }

    @Test
    public void anEmptyListOrItsEndShowsNoDataAndAPaidCollectedPaperIsRefused() {
        // A new user with nothing done gets only the no-data toast, and the entry starts no
        // screen.
        HomeActivity home = tap(R.id.dtv_user_center_done);
        waitUntil("the empty reply", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());

        collect("123");
        RecordActivity records = opened(tap(R.id.dtv_user_center_collection));
        // Reset so that the earlier no-data toast cannot satisfy the next wait.
        ShadowToast.reset();
        // The one collected paper already fills the list, so nextPage returns at once; the drag
        // then asks for a page that comes back empty and raises the toast.
        nextPage(records, 1);
        waitUntil("the empty page", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        row(records, 0).performClick();
        // Paper 123 is refused when tapped, so only the failure toast shows and nothing opens.
        waitUntil("the refusal", () -> "组卷失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertNull(shadowOf(records).getNextStartedActivity());
    }
}
