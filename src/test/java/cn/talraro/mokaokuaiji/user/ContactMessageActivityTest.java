/*
 * Robolectric tests of the message and contact screens reached from Home, run against the sandbox
 * server that server() prepares before each test. Helpers open Home and wait for its course list,
 * then tap the toolbar's right icon to reach ContactMessageActivity. They also call the server
 * directly through NetService, to read messages or post feedback, so the app's view can be
 * compared with the server's. Gestures are built from raw MotionEvents dispatched to the activity,
 * with the main looper advanced by hand. cached() waits for MessageDB's worker threads before it
 * reads the table.
 */
package cn.talraro.mokaokuaiji.user;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.bean.ResultEntity;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.settings.settings.SettingsActivity;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;
import cn.talraro.mokaokuaiji.user.message.database.MessageDB;
import cn.talraro.mokaokuaiji.user.message.view.ContactMessageActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.givesUpAfterThreeRetries;
import static cn.talraro.mokaokuaiji.TestSupport.next;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.signIn;
import static cn.talraro.mokaokuaiji.TestSupport.visibleText;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages and contact, from Home's message icon: the badge, ContactMessageActivity's message tab
 * (list, pull to refresh, the local cache, reading and deleting) and its contact tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMessageActivityTest {

    /**
     * The welcome the server adds to every account it registers; tests recognise the first row by
     * this text.
     */
    private static final String WELCOME = "欢迎加入模考会计！每天坚持打卡练习，祝您考试顺利。";

    @Before
    public void pointTheAppAtThisSandboxsServer() {
        server();
    }

    /** Home, once it has asked for the messages of the user signed in (if any). */
    private static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A non-empty course list is taken as the sign that Home has finished starting, before
        // anything is tapped.
        waitUntil("the course list", () -> home.mPerformCourseList.size() > 0);
        return home;
    }

    /** Taps Home's message icon. */
    private static ContactMessageActivity openMessages(HomeActivity home) {
        home.findViewById(R.id.toolbar_right_layout).performClick();
        // next(home) gives the screen that the tap started; idleFor(0) then runs what that screen
        // posted to the main looper without moving the clock.
        ContactMessageActivity messages = next(home);
        idleFor(0);
        return messages;
    }

    /** A new account's message screen, opened from Home once Home holds its welcome message. */
    private static ContactMessageActivity openMessagesWithTheWelcome() {
        signIn();
        HomeActivity home = openHome();
        // Exactly one message means Home has loaded the new account's messages, whose only entry
        // is the welcome.
        waitUntil("Home's messages", () -> App.sMessageBeanList.size() == 1);
        return openMessages(home);
    }

    /** The signed-in user's messages on the server, asked behind the app's back. */
    @SuppressWarnings("unchecked")
    private static List<MessageBean> onServer() {
        // blockingFirst waits for the request's first emission, so the list is current at the
        // moment the test compares it with the app.
        return ((ResultEntity<List<MessageBean>>) NetService.getApiService().getMessages(MapUtil.buildMap())
                .blockingFirst()).getData();
    }

    /** Sends feedback behind the app's back: the server answers it with a message. */
    private static String feedbackReply(String words) {
        Map<String, Object> map = MapUtil.buildMap();
        // The key is spelled "feeback" because that is the key the server's feedback action reads;
        // the returned text rebuilds the server's reply so that rows can be matched exactly.
        map.put("feeback", words);
        NetService.getApiService().feedbackMessages(map).blockingFirst();
        return "感谢您的反馈：“" + words + "”。我们已收到，会尽快处理。";
    }

    private static void idleFor(long millis) {
        // The paused main looper runs only the tasks due within the given time; 0 runs just those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int badge(HomeActivity home) {
        // Gives the resource id the icon's background was loaded from, so the badge is checked as
        // R.drawable.home_msg rather than by its pixels.
        return shadowOf(home.findViewById(R.id.toolbar_right_image).getBackground()).getCreatedFromResId();
    }

    private static RecyclerView list(Activity messages) {
        return messages.findViewById(R.id.recycler_view);
    }

    /** A finger drawn across the view, from and to points given as fractions of its size. */
    private static void drag(Activity activity, View view, float fromX, float fromY, float toX, float toY) {
        // read outside a frame, the animation clock drops a later time an earlier test left in it
        AnimationUtils.currentAnimationTimeMillis();
        // Fractions become window coordinates: for a 1080-px-wide view at x 0, fromX 0.9 gives 972
        // and toX 0.1 gives 108.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x0 = at[0] + fromX * view.getWidth(), y0 = at[1] + fromY * view.getHeight();
        float x1 = at[0] + toX * view.getWidth(), y1 = at[1] + toY * view.getHeight();
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten MOVE events 10 ms apart give the gesture a speed and cross the touch slop step by
        // step rather than in one jump; the UP comes 10 ms after the last move.
        for (int step = 1; step <= 10; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        // A second of looper time lets the settle or fling animations that the UP started run to
        // their end.
        idleFor(1000);
    }

    /**
     * Pulls the message list down. The spinner settles in an animation whose end a drawn frame
     * reports to the spinner's view (which then tells the layout to refresh); Robolectric's runner
     * never draws, so that end is reported here as the frame would.
     */
    private static void pullToRefresh(Activity messages) throws Exception {
        SwipeRefreshLayout refresh = messages.findViewById(R.id.swipeRefreshLayout);
        // A straight pull down the middle, from 20% to 90% of the layout's height.
        drag(messages, refresh, 0.5f, 0.2f, 0.5f, 0.9f);
        // Each ImageView child is treated as the spinner; setAccessible is needed because View's
        // onAnimationEnd is not public, and if the method were absent getDeclaredMethod would
        // throw NoSuchMethodException out of the test.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ImageView) {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(refresh.getChildAt(i));
            }
        }
        // The refresh request runs asynchronously, so the test polls until the layout leaves its
        // refreshing state; the retry test relies on this state ending on failure too.
        waitUntil("the refresh to end", () -> !refresh.isRefreshing());
    }

    /** What MessageDB holds, once the writes it runs on threads of their own (started after before) end. */
    private static List<String> cached(Activity messages, Set<Thread> before) throws InterruptedException {
        // Only threads that did not exist in before and carry the default Thread-N name are
        // joined, each for at most 5 s, so threads of the runner or of earlier tests are not
        // waited on.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().matches("Thread-\\d+")) {
                thread.join(5000);
            }
        }
        List<String> rows = new ArrayList<>();
        // Reads the table back through a fresh MessageDB handle; each row becomes content|isRead,
        // so the unread welcome gives WELCOME + "|0".
        for (MessageBean bean : MessageDB.init(messages, "table_user_messages").findAllData()) {
            rows.add(bean.getContent() + "|" + bean.getIsRead());
        }
        return rows;
    }

    private static Set<Thread> threads() {
        // A copy, so the snapshot does not change as threads start and end afterwards.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @Test
    public void messageIconShowsTheBadgeWhileTheUserHasAnUnreadMessage() {
        signIn();
        HomeActivity home = openHome();
        // Polled until the icon shows the unread drawable, since the server stores every new
        // message with isRead "0".
        waitUntil("the unread badge", () -> badge(home) == R.drawable.home_msg);
    }

    @Test
    public void messageTabListsTheMessagesAndPullToRefreshFetchesAndCachesThem() throws Exception {
        ContactMessageActivity messages = openMessagesWithTheWelcome();
        assertTrue(visibleText(messages.getWindow().getDecorView()).contains(WELCOME));

        String reply = feedbackReply("这个应用很好用，谢谢你们！");
        // Taken just before the refresh, so that cached() joins only the cache writes this refresh
        // starts.
        Set<Thread> before = threads();
        pullToRefresh(messages);

        // Two rows: the welcome plus the server's answer to the feedback.
        assertEquals(2, list(messages).getAdapter().getItemCount());
        idleFor(0);
        String shown = visibleText(list(messages));
        // The welcome must come first, as the server keeps messages in the order it added them.
        assertTrue(shown, shown.indexOf(WELCOME) < shown.indexOf(reply));
        List<String> rows = cached(messages, before);
        assertTrue(rows.toString(), rows.contains(WELCOME + "|0") && rows.contains(reply + "|0"));
    }

    @Test
    public void tappingAMessageMarksItReadAndOpensItsPageBackReturnsToTheList() throws Exception {
        ContactMessageActivity messages = openMessagesWithTheWelcome();
        View row = list(messages).getChildAt(0);
        // The dot marks the row as unread before the tap.
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_list_dot).getVisibility());

        Set<Thread> before = threads();
        row.findViewById(R.id.layout_content).performClick();
        idleFor(0);
        assertEquals(WELCOME, ((TextView) messages.findViewById(R.id.msg_content)).getText().toString());
        // The page must show the dateline exactly as the server stored it.
        assertEquals(onServer().get(0).getDateline(), ((TextView) messages.findViewById(R.id.msg_date)).getText().toString());
        // The read mark reaches the server asynchronously, so the test polls App's copy first and
        // then checks that the server and the cache agree.
        waitUntil("the read mark", () -> "1".equals(App.sMessageBeanList.get(0).getIsRead()));
        assertEquals("1", onServer().get(0).getIsRead());
        assertTrue(cached(messages, before).contains(WELCOME + "|1"));

        // Back must close the message page rather than the activity, leaving the list with the
        // row's unread dot now gone.
        messages.onBackPressed();
        idleFor(0);
        assertFalse(messages.isFinishing());
        assertNull(messages.getSupportFragmentManager().findFragmentByTag("MessageFragment"));
        assertTrue(list(messages).isShown());
        assertEquals(View.GONE, list(messages).getChildAt(0).findViewById(R.id.msg_list_dot).getVisibility());
    }

    @Test
    public void swipingARowLeftShowsDeleteWhichRemovesTheMessageEverywhere() throws Exception {
        signIn();
        // Sent before Home starts, so Home loads two messages and the reply is the second row.
        String reply = feedbackReply("请增加更多的模拟试题，谢谢");
        HomeActivity home = openHome();
        waitUntil("Home's messages", () -> App.sMessageBeanList.size() == 2);
        ContactMessageActivity messages = openMessages(home);
        Set<Thread> before = threads();
        pullToRefresh(messages);
        // The refresh puts both rows in the cache, so the deletion can be seen to remove one of
        // them.
        assertTrue(cached(messages, before).contains(reply + "|0"));

        // the second row, the reply
        View row = list(messages).getChildAt(1);
        assertFalse(visibleText(list(messages)).contains("删除"));
        // A leftward drag across 80% of the row's width must reveal delete on that row and leave
        // the first row unchanged.
        drag(messages, row, 0.9f, 0.5f, 0.1f, 0.5f);
        assertEquals(reply + "\n删除\n", visibleText(row));
        assertEquals(WELCOME + "\n", visibleText(list(messages).getChildAt(0)));

        row.findViewById(R.id.message_list_item_delete).performClick();
        waitUntil("the deletion", () -> list(messages).getAdapter().getItemCount() == 1);
        idleFor(0);
        assertEquals(WELCOME + "\n", visibleText(list(messages)));
        // The deletion must have reached the server too, leaving only the welcome there.
        assertEquals(1, onServer().size());
        List<String> rows = cached(messages, threads());
        assertTrue(rows.toString(), rows.contains(WELCOME + "|0") && !rows.contains(reply + "|0"));

        // one message left: the finger ends about 50 dp below the (64 dp) row it went down on
        View last = list(messages).getChildAt(0);
        // toY 1.8 ends the finger 0.8 of the row's height below the row, and the swipe must still
        // open delete.
        drag(messages, last, 0.9f, 0.5f, 0.1f, 1.8f);
        assertEquals(WELCOME + "\n删除\n", visibleText(last));
    }

    /** A finger moved right from near the row's left edge in steps of a third of a pixel, not lifted. */
    private static void edgeDrag(Activity activity, View row, long down) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // 20 px in from the row's left edge, at half its height.
        float x = at[0] + 20, y = at[1] + row.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 100 moves of a third of a pixel, 1 ms apart, reach about 33 px to the right (step 3 is
        // exactly 1 px); no UP is sent, so the caller decides how the gesture ends.
        for (int step = 1; step <= 100; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + step, MotionEvent.ACTION_MOVE, x + step / 3f, y, 0));
        }
    }

    @Test
    public void anEdgeDragOnARowMovesTheScreenAndACancelPutsItBack() {
        ContactMessageActivity messages = openMessagesWithTheWelcome();
        View row = list(messages).getChildAt(0);
        View screen = messages.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        edgeDrag(messages, row, down);
        // The decor view following the finger shows that the drag moved the whole screen, not just
        // the row.
        assertTrue(screen.getX() > 10);
        // the system takes the gesture away
        messages.dispatchTouchEvent(MotionEvent.obtain(down, down + 101, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // After the cancel and a second of animation, the screen must be back at 0 and the
        // activity must not be finishing.
        idleFor(1000);
        assertEquals(0f, screen.getX(), 0f);
        assertFalse(messages.isFinishing());
    }

    @Test
    public void contactTabSubmitsFeedbackOfTenCharactersOrMore() {
        signIn();
        ContactMessageActivity messages = openMessages(openHome());
        messages.findViewById(R.id.rb_contact).performClick();
        idleFor(0);
        EditText box = messages.findViewById(R.id.contact_input_box);
        // The contact tab swaps the list for the input box.
        assertTrue(box.isShown());
        assertFalse(list(messages).isShown());

        // Three characters is below the ten-character minimum, so submitting must give the
        // strNeed10Words toast.
        box.setText("太短了");
        messages.findViewById(R.id.contact_submit).performClick();
        assertEquals(messages.getString(R.string.strNeed10Words), ShadowToast.getTextOfLatestToast());

        String words = "题目解析能不能再详细一点？";
        box.setText(words);
        messages.findViewById(R.id.contact_submit).performClick();
        // The box is emptied once the feedback succeeds, so an empty box marks the request as
        // done.
        waitUntil("the feedback reply", () -> box.getText().length() == 0);
        assertEquals(messages.getString(R.string.toastSubmitFeedbackSuccess), ShadowToast.getTextOfLatestToast());
        // The sandbox server records each user's feedback, so a single entry proves the short text
        // never reached it.
        assertEquals(Collections.singletonList(words), server().feedbackOf(App.sUserId));
    }

    @Test
    public void aRefusedRefreshOrFeedbackIsSentThreeTimesMoreThenTheFailureShows() {
        ContactMessageActivity messages = openMessagesWithTheWelcome();
        // The names are the server's action keys for the refresh (get_msg_stats) and the feedback
        // (get_user_feedback) requests.
        givesUpAfterThreeRetries("get_msg_stats", () -> {
            try {
                pullToRefresh(messages); // returns once the spinner has stopped
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        messages.findViewById(R.id.rb_contact).performClick();
        idleFor(0);
        ((EditText) messages.findViewById(R.id.contact_input_box)).setText("题目解析能不能再详细一点？");
        givesUpAfterThreeRetries("get_user_feedback", () -> messages.findViewById(R.id.contact_submit).performClick());
    }

    @Test
    public void aGuestWhoRefreshesOrSubmitsIsToldToLogIn() throws Exception {
        // No signIn here, so the app runs as a guest and the pull must end with the not-logged-in
        // toast.
        ContactMessageActivity messages = openMessages(openHome());
        pullToRefresh(messages);
        assertEquals(messages.getString(R.string.strNotLogin), ShadowToast.getTextOfLatestToast());

        messages.findViewById(R.id.rb_contact).performClick();
        idleFor(0);
        ((EditText) messages.findViewById(R.id.contact_input_box)).setText("这是一条足够长的反馈内容");
        messages.findViewById(R.id.contact_submit).performClick();
        assertEquals(messages.getString(R.string.strNotLogin), ShadowToast.getTextOfLatestToast());
    }

    /** Logging out drops the last user's messages; the next one may have none left on the server. */
    @Test
    public void afterALogoutTheNextUserWithoutMessagesCanRefresh() throws Exception {
        signIn();
        HomeActivity home = openHome();
        home.findViewById(R.id.drb_navigator_user_center).performClick();
        home.findViewById(R.id.user_center_settings).performClick();
        SettingsActivity settings = next(home);
        settings.findViewById(R.id.settings_logout).performClick();
        // Confirms logout in the dialog, which must make the app drop the previous user's
        // messages.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok).performClick();

        signIn();
        Map<String, Object> delete = MapUtil.buildMap();
        // The second account's only message, the welcome, is deleted on the server before Home
        // opens, so Home starts this user with none.
        delete.put("id", onServer().get(0).getId());
        NetService.getApiService().deleteMessage(delete).blockingFirst();
        ContactMessageActivity messages = openMessages(openHome());
        // Sent after the screen has opened, so only the refresh can bring this single row in.
        String reply = feedbackReply("现在才有一条消息。谢谢");
        pullToRefresh(messages);
        assertEquals(1, list(messages).getAdapter().getItemCount());
        idleFor(0);
        assertEquals(reply + "\n", visibleText(list(messages)));
    }
}
