/*
 * Drives the chapter catalog the way a user reaches it, through Home's chapter card, against the
 * replacement server. The steps covered are answering a level, submitting it, seeing the score,
 * reviewing mistakes, continuing an unfinished level and choosing review or redo on a finished
 * one. Levels are tapped with real down and up events sent to the list, and the list's chapter
 * headers are read by recording what it draws. The answersInTurn rule runs the app's IO work on
 * the calling thread, so each answer's save reaches the server before the next click.
 */
package cn.talraro.mokaokuaiji.chapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.chapter.view.ChapterCatalogActivity;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.answersInTurn;
import static cn.talraro.mokaokuaiji.TestSupport.givesUpAfterThreeRetries;
import static cn.talraro.mokaokuaiji.TestSupport.idle;
import static cn.talraro.mokaokuaiji.TestSupport.opened;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.signIn;
import static cn.talraro.mokaokuaiji.TestSupport.text;
import static cn.talraro.mokaokuaiji.TestSupport.visibleText;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterCatalogActivityTest {

    /**
     * The rule installs the trampoline IO scheduler before each test and resets RxJavaPlugins
     * after it, so the change never outlives the test.
     */
    @Rule
    public final TestRule mAnswersInTurn = answersInTurn();

    /** Home's chapter card, as a user taps it. */
    private static ChapterCatalogActivity openChaptersFromHome() {
        // Points the app at the replacement server before Home's first request goes out.
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_chapter).performClick();
        // The catalog is started only after Home's click has had its reply, so opened() polls the
        // looper until a started intent appears.
        return opened(home);
    }

    /** The row of the level at that place in the list, scrolled into view. */
    private static View row(ChapterCatalogActivity catalog, int position) {
        RecyclerView list = catalog.findViewById(R.id.rv_special_catalog);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list scrolls to the row and the looper is idled before the lookup.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger taps the middle of the level's row (the row hands its touches to the screen first). */
    private static void tap(ChapterCatalogActivity catalog, int position) {
        View row = row(catalog, position);
        RecyclerView list = catalog.findViewById(R.id.rv_special_catalog);
        // getX and getY are relative to the row's parent, the list itself, so the point is in the
        // list's own coordinates: a row at y 200 with height 100 is tapped at y 250.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // The down event and the up event 50 ms later land on the same point and go through the
        // list's dispatch, so the row's touch handling runs; performClick on the row would skip
        // that path.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static Activity tapLevel(ChapterCatalogActivity catalog, int position) {
        tap(catalog, position);
        return opened(catalog);
    }

    private static void click(Activity screen, int... ids) {
        // Idling after each click runs what that click posted before the next click, in the order
        // a user's taps would land.
        for (int id : ids) {
            screen.findViewById(id).performClick();
            idle();
        }
    }

    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /** The texts the list draws itself (its chapter headers), in drawing order. */
    private static List<String> drawnTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // The headers are painted by the list and not by child views, so visibleText cannot see
        // them; a Canvas whose drawText records its text catches them in drawing order.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void aNewLevelIsAnsweredSubmittedAndShownDoneWithItsAccuracyAndGrade() {
        signIn();
        ChapterCatalogActivity catalog = openChaptersFromHome();
        RecyclerView list = catalog.findViewById(R.id.rv_special_catalog);
        // The adapter reports six items, while the drawn headers show two chapters with two levels
        // each.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(asList("第一章 会计概述", "（共2关，8道题）", "第二章 资产", "（共2关，8道题）"), drawnTexts(list));
        assertEquals("第 1 关\n0/4\n", visibleText(row(catalog, 0)));

        Activity card = tapLevel(catalog, 0);
        assertEquals("1/4", text(card, R.id.progress_text));
        // Answers the level's four questions in order and then opens the answer card dialog, whose
        // submit button is pressed next.
        click(card, R.id.single_choice_b, R.id.next_question, R.id.choice_true, R.id.next_question,
                R.id.multiple_choice_a, R.id.multiple_choice_b, R.id.next_question, R.id.choice_false, R.id.answer_card);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_answer_card_submit).performClick();
        Activity score = opened(card);
        // The score travels as a string extra: 75 here, matching three of four correct, the 3/4
        // and 75% the catalog row shows later.
        assertEquals("75", score.getIntent().getStringExtra("Score"));
        assertEquals("第一章 会计概述 第1关", text(score, R.id.score_title));
        click(score, R.id.share_review_incorrect);
        Activity review = opened(score);
        assertTrue(checked(review, R.id.single_choice_b));
        assertEquals("B", text(review, R.id.answer_explanation_item));

        // A new Home and catalog fetch the list again from the server, so the row shows the
        // submitted result rather than anything cached on this screen.
        String done = visibleText(row(openChaptersFromHome(), 0));
        assertEquals("第 1 关\n3/4\n正确率75%\nB\n级\n", done);
    }

    /** Taps a finished level and picks review or redo in the dialog it shows. */
    private static Activity reviewOrRedo(int choice, String choiceText) {
        // Row 1 is a level these tests have already submitted, so the tap shows a dialog instead
        // of starting a screen; the button's text is checked before it is clicked to be sure the
        // right choice is taken.
        ChapterCatalogActivity catalog = openChaptersFromHome();
        tap(catalog, 1);
        TextView button = ShadowDialog.getLatestDialog().findViewById(choice);
        assertEquals(choiceText, button.getText().toString());
        button.performClick();
        return opened(catalog);
    }

    @Test
    public void anUnfinishedLevelContinuesAndAFinishedOneOffersReviewOrRedo() {
        signIn();
        Activity card = tapLevel(openChaptersFromHome(), 1);
        // Answers two of level 2's questions and leaves through the toolbar, leaving the level
        // unfinished.
        click(card, R.id.single_choice_c, R.id.next_question, R.id.choice_true, R.id.toolbar_left_layout);
        assertTrue(card.isFinishing());

        ChapterCatalogActivity catalog = openChaptersFromHome();
        assertEquals("第 2 关\n0/4\n继续\n", visibleText(row(catalog, 1)));
        card = tapLevel(catalog, 1);
        // Reopening resumes at the second question, and the saved answer to it, "1" for the true
        // choice, is restored into App.mQuestionsList and onto the button.
        assertEquals("2/4", text(card, R.id.progress_text));
        assertEquals("1", App.mQuestionsList.get(1).getUserAnswer());
        assertTrue(checked(card, R.id.choice_true));
        click(card, R.id.previous_question);
        assertTrue(checked(card, R.id.single_choice_c));
        click(card, R.id.answer_card);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_answer_card_submit).performClick();
        // 50 is two of the four questions counted right, on the same scale as the 75 above.
        assertEquals("50", opened(card).getIntent().getStringExtra("Score"));

        card = reviewOrRedo(R.id.tv_component_question_review, "查看答案");
        assertTrue(checked(card, R.id.single_choice_c));
        assertEquals("C", text(card, R.id.answer_explanation_item));
        // In review the choices are shown with the saved answer and cannot be changed.
        assertFalse(card.findViewById(R.id.single_choice_a).isEnabled());

        card = reviewOrRedo(R.id.tv_component_question_redo, "重新作答");
        assertEquals("1/4", text(card, R.id.progress_text));
        assertFalse(checked(card, R.id.single_choice_c));
        assertTrue(card.findViewById(R.id.single_choice_a).isEnabled());
        // Redo clears the saved answers back to the not-answered text and starts again at question
        // 1 with the choices enabled.
        assertEquals("未作答", App.mQuestionsList.get(1).getUserAnswer());
    }

    @Test
    public void aLevelWhosePermissionOrQuestionsFailIsAskedThreeTimesMoreThenTheFailureShows() {
        signIn();
        ChapterCatalogActivity catalog = openChaptersFromHome();
        // Each tap starts a fresh request chain: the first run fails the permission request, and
        // the second fails the question request after the permission has passed; neither may start
        // a screen.
        givesUpAfterThreeRetries("get_chapter_permission", () -> tap(catalog, 0));
        givesUpAfterThreeRetries("get_chapter_exam", () -> tap(catalog, 0));
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }

    @Test
    public void aGuestTappingALevelIsToldToLogIn() {
        // Without signIn() the catalog is opened as a guest, so the tap stops at the login toast.
        ChapterCatalogActivity catalog = openChaptersFromHome();
        tap(catalog, 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }
}
