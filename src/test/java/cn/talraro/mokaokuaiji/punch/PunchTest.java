/*
 * Robolectric tests of the daily punch flow from Home: a guest's tap, the first-time mode picker,
 * a paper left and resumed, submission for a score and review, and a mode changed in Settings
 * taking effect the next day. Helpers open Home against the test server, tap views one by one and
 * pick each question's right answer from App.mQuestionsList. Tests share static App state and the
 * JVM default time zone, which one test moves and the @After method puts back.
 */
package cn.talraro.mokaokuaiji.punch;

import android.app.Activity;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.punch.view.PunchModeActivity;
import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;
import cn.talraro.mokaokuaiji.questioncard.view.QuestionCardActivity;
import cn.talraro.mokaokuaiji.questioncard.view.ScoreActivity;
import cn.talraro.mokaokuaiji.settings.settings.SettingsActivity;

import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.answersInTurn;
import static cn.talraro.mokaokuaiji.TestSupport.idle;
import static cn.talraro.mokaokuaiji.TestSupport.next;
import static cn.talraro.mokaokuaiji.TestSupport.opened;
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
public class PunchTest {

    /**
     * Captured when the test instance is built, before any test body changes the zone, so reset()
     * can restore it and the shift does not leak into later tests in the same JVM.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @Rule
    public final TestRule mAnswersInTurn = answersInTurn();

    @After
    public void reset() {
        TimeZone.setDefault(mZone);
    }

    private static HomeActivity openHome() {
        // server() runs before Home is built; idle() after setup lets queued main-thread work
        // finish before callers read Home's views.
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /**
     * Each tap is followed by idle(), so the next tap sees the screen the previous one left.
     */
    private static void click(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
            idle();
        }
    }

    /** Home's shown punch button, tapped; the question card it opens once the paper has come. */
    private static QuestionCardActivity tapPunch(HomeActivity home) {
        // Whichever of the two punch buttons is shown gets the tap: the big one if it is shown,
        // otherwise the small one.
        int button = home.findViewById(R.id.tv_punch_button_big).isShown() ? R.id.tv_punch_button_big : R.id.tv_punch_button_small;
        home.findViewById(button).performClick();
        return opened(home);
    }

    /** The first tap opens the mode screen; the mode picked there builds and opens today's paper. */
    private static QuestionCardActivity pickMode(HomeActivity home, int mode) {
        home.findViewById(R.id.tv_punch_button_big).performClick();
        // The mode screen is started for a result, so the test takes that intent from Home's
        // shadow and builds the picker activity from it itself.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PunchModeActivity.class.getName(), asked.intent.getComponent().getClassName());
        PunchModeActivity picker = Robolectric.buildActivity(PunchModeActivity.class, asked.intent).setup().get();
        // Going back before a mode is chosen must only show the prompt dialog and leave the picker
        // open.
        picker.onBackPressed();
        assertEquals("请选择打卡模式！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(picker.isFinishing());
        click(picker, mode);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to Home by hand through its shadow, which
        // is how Home gets to build today's paper.
        shadowOf(home).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return opened(home);
    }

    private static final int[] SINGLE = {R.id.single_choice_a, R.id.single_choice_b, R.id.single_choice_c, R.id.single_choice_d};
    private static final int[] MULTIPLE = {R.id.multiple_choice_a, R.id.multiple_choice_b, R.id.multiple_choice_c, R.id.multiple_choice_d};

    /** Picks the question's right answer on the card. */
    private static void answerRight(QuestionCardActivity card, QuestionCardBean question) {
        String answer = question.getAnswer();
        // Model "3" is true/false with answer "1" meaning true; "1" is single choice; any other
        // model is taken as multiple choice with comma-separated letters, so "A,C" taps
        // MULTIPLE[0] then MULTIPLE[2]. Letters must lie in A to D, the four ids each array holds.
        if ("3".equals(question.getModelId())) {
            click(card, "1".equals(answer) ? R.id.choice_true : R.id.choice_false);
        } else if ("1".equals(question.getModelId())) {
            click(card, SINGLE[answer.charAt(0) - 'A']);
        } else {
            for (String item : answer.split(",")) {
                click(card, MULTIPLE[item.charAt(0) - 'A']);
            }
        }
    }

    @Test
    public void aGuestIsToldToLogIn() {
        HomeActivity home = openHome();
        click(home, R.id.tv_punch_button_big);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A guest gets only the toast; no screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theFirstTapAsksForAModeAndTheChosenOneOpensTodaysPaper() {
        signIn();
        HomeActivity home = openHome();
        QuestionCardActivity card = pickMode(home, R.id.tv_punch_mode_random);
        assertEquals("PunchModeRandom", App.sPunchMode);
        assertEquals("每日打卡", text(card, R.id.toolbar_title));
        assertEquals("1/10", text(card, R.id.progress_text));
        // Home's chapter title joins the mode's name and today's date.
        assertEquals("随机练习 " + LocalDate.now(), text(home, R.id.tv_punch_chapter_title));
    }

    /** A submitted paper opens at its first question, with the answer given, locked and explained. */
    private static void assertReview(QuestionCardActivity card) {
        assertEquals("1/10", text(card, R.id.progress_text));
        assertEquals(App.mQuestionsList.get(0).getAnswer(), App.mQuestionsList.get(0).getUserAnswer());
        assertFalse(card.findViewById(R.id.single_choice_a).isEnabled());
        assertTrue(card.findViewById(R.id.answer_explanation_layout).isShown());
    }

    @Test
    public void todaysPaperContinuesUntilSubmittedForItsScoreThenOpensForReview() {
        signIn();
        HomeActivity home = openHome();
        QuestionCardActivity card = pickMode(home, R.id.tv_punch_mode_random);
        // The first three questions are answered and the card is left on question 4.
        for (int i = 0; i < 3; i++) {
            answerRight(card, App.mQuestionsList.get(i));
            click(card, R.id.next_question);
        }
        click(card, R.id.toolbar_left_layout);
        assertTrue(card.isFinishing());
        // Leaving without submitting already counts one kept day.
        assertEquals("1", text(home, R.id.punch_keep_days));

        card = tapPunch(home);
        // Reopening resumes at question 4, and the third answer is still stored.
        assertEquals("4/10", text(card, R.id.progress_text));
        QuestionCardBean third = App.mQuestionsList.get(2);
        click(card, R.id.previous_question);
        assertEquals(third.getAnswer(), third.getUserAnswer());
        click(card, R.id.next_question);
        for (int i = 3; i < 7; i++) {
            answerRight(card, App.mQuestionsList.get(i));
            click(card, R.id.next_question);
        }
        click(card, R.id.answer_card);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_answer_card_submit).performClick();
        ScoreActivity score = opened(card);
        // Seven right answers out of ten (three before leaving, four after) give the score extra
        // "70".
        assertEquals("70", score.getIntent().getStringExtra("Score"));
        click(score, R.id.share_review_incorrect);
        assertReview(opened(score));
        // After submission Home's punch tap opens the same paper for review, and the kept days
        // stay at 1.
        assertReview(tapPunch(home));
        assertEquals("1", text(home, R.id.punch_keep_days));
    }

    /**
     * The app and the server both take today from the JVM's clock in its default zone: moving the
     * zone east from the westernmost one brings the next day to both.
     */
    private static void nextDay(LocalDate today) {
        // Steps one hour east per pass from GMT-11 until the local date is tomorrow. If UTC reads
        // 05:00 on day D, GMT-12 gives D-1, and the loop stops at GMT-05:00, where it is D 00:00;
        // "%+03d" formats -5 as "-05".
        for (int hours = -11; !LocalDate.now().equals(today.plusDays(1)); hours++) {
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours)));
        }
    }

    @Test
    public void theModeChosenInSettingsMakesTheNextDaysPaper() {
        // Starting at GMT-12 makes today the earliest date any zone can show, so nextDay can reach
        // tomorrow by moving east.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        LocalDate today = LocalDate.now();
        signIn();
        HomeActivity home = openHome();
        pickMode(home, R.id.tv_punch_mode_random);
        click(home, R.id.drb_navigator_user_center, R.id.user_center_settings);
        SettingsActivity settings = next(home);
        // Chapter mode is set after today's random paper already exists; the check that follows
        // covers only the date at the end of the title.
        click(settings, R.id.settings_punch_mode_chapter);
        tapPunch(home);
        assertTrue(text(home, R.id.tv_punch_chapter_title).endsWith(" " + today));

        nextDay(today);
        HomeActivity tomorrow = openHome();
        // The kept days reach 2 only once the next day's sign-in comes through, so the test polls
        // for it rather than reading it once.
        waitUntil("the next day's sign-in", () -> "2".equals(text(tomorrow, R.id.punch_keep_days)));
        String title = text(tomorrow, R.id.tv_punch_chapter_title);
        assertTrue(title, title.matches("第.章 .+ " + today.plusDays(1)));
        QuestionCardActivity card = tapPunch(tomorrow);
        // The denominator comes from the list itself, since the size of a chapter paper is not
        // fixed here.
        assertEquals("1/" + App.mQuestionsList.size(), text(card, R.id.progress_text));
    }
}
