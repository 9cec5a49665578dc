/*
 * Drives question-type practice through the real screens under Robolectric. The path runs from
 * Home's question-type dialog to a kind's catalog of sets, then through the number dialog into a
 * question card, and after the answer card is submitted, to the score screen. Each private helper
 * takes the activity that the previous helper opened, so the taps happen in the order the screens
 * need. The tests check set titles, progress and accuracy, the wrong-question record, how a
 * refused request is retried, and what a guest or a kind without sets sees.
 */
package cn.talraro.mokaokuaiji.questiontype;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.questioncard.view.ScoreActivity;
import cn.talraro.mokaokuaiji.questiontype.view.QuestionTypeCatalogActivity;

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
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTypeCatalogActivityTest {

    /**
     * JUnit applies this rule around every test method in the class; what it does is defined by
     * TestSupport.answersInTurn().
     */
    @Rule
    public final TestRule mAnswersInTurn = answersInTurn();

    /**
     * Clicks each id in turn and runs idle() after every click, so whatever a click posts has run
     * before the next view is clicked; with no ids nothing happens.
     */
    private static void click(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
            idle();
        }
    }

    /**
     * Reads a TextView's text below the given view; an id that is missing or belongs to another
     * view type fails with a NullPointerException or ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the activity's whole window through its decor view, so views outside the content
     * area are found too.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Home's question-type card, then one kind in its dialog. */
    private static HomeActivity chooseKind(int kind) {
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_que_type);
        // The card click leaves a dialog whose view with the given id is clicked; no idle()
        // follows, so callers wait through opened() or waitUntil.
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        return home;
    }

    /**
     * The catalog is the activity that Home started once the kind was chosen.
     */
    private static QuestionTypeCatalogActivity openSets(int kind) {
        return opened(chooseKind(kind));
    }

    private static View set(QuestionTypeCatalogActivity catalog, int position) {
        // idle() lets the adapter bind first, since findViewHolderForAdapterPosition returns null
        // for a position that is not laid out, and the next line would then throw.
        idle();
        RecyclerView sets = catalog.findViewById(R.id.question_type_set_recycler);
        return sets.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the set and the number dialog's choice: the question card. */
    private static Activity practise(QuestionTypeCatalogActivity catalog, int position, int number) {
        set(catalog, position).performClick();
        idle();
        // number is the id of a choice in the number dialog shown after the set was tapped.
        ShadowDialog.getLatestDialog().findViewById(number).performClick();
        return opened(catalog);
    }

    private static ScoreActivity submit(Activity card) {
        // The answer-card button opens a dialog whose submit view leads to the score screen,
        // returned as the activity opened from the card.
        click(card, R.id.answer_card);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_answer_card_submit).performClick();
        return opened(card);
    }

    @Test
    public void aSetIsPractisedScoredAndShowsItsProgressWhenOpenedAgain() {
        signIn();
        QuestionTypeCatalogActivity catalog = openSets(R.id.tv_special_question_type_single);
        assertEquals("单选题专项练习（一）", text(set(catalog, 0), R.id.question_type_catalog_set_title));
        // Before any practice, the first set shows no questions done out of its 100.
        assertEquals("0/100", text(set(catalog, 0), R.id.question_type_catalog_set_count));
        set(catalog, 0).performClick();
        idle();
        // The number dialog's ten-question choice is checked by its label before it is tapped.
        assertEquals("10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_component_question_number_10));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_component_question_number_10).performClick();
        Activity card = opened(catalog);
        assertEquals("题型练习", text(card, R.id.toolbar_title));
        // The card's progress starts at the first of six questions, even though ten was tapped.
        assertEquals("1/6", text(card, R.id.progress_text));
        // Answers three questions, moving on with next_question between answers, and leaves the
        // rest open.
        click(card, R.id.single_choice_c, R.id.next_question, R.id.single_choice_a, R.id.next_question, R.id.single_choice_c);
        ScoreActivity score = submit(card);
        // The score arrives at ScoreActivity as the String extra "Score".
        assertEquals("33", score.getIntent().getStringExtra("Score"));
        assertEquals("单选题专项练习（一）", text(score, R.id.score_title));

        // Reopening from Home builds a fresh catalog, so the counts come from the stored progress:
        // the first set now shows six of 100 done and accuracy 33, and the second set is
        // untouched.
        catalog = openSets(R.id.tv_special_question_type_single);
        assertEquals("6/100", text(set(catalog, 0), R.id.question_type_catalog_set_count));
        assertEquals("33", text(set(catalog, 0), R.id.question_type_catalog_set_accuracy));
        assertEquals("0/100", text(set(catalog, 1), R.id.question_type_catalog_set_count));
    }

    @Test
    public void myIncorrectOpensTheWrongQuestionsOfARecord() {
        signIn();
        QuestionTypeCatalogActivity catalog = openSets(R.id.tv_special_qestion_type_true_false);
        // With no practice recorded yet, the incorrect entry only shows the no-data toast;
        // waitUntil polls until it appears.
        click(catalog, R.id.question_type_catalog_incorrect_layout);
        waitUntil("no records yet", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // Practises the first set using the number dialog's tv_component_question_number_always
        // choice.
        Activity card = practise(catalog, 0, R.id.tv_component_question_number_always);
        click(card, R.id.choice_true, R.id.next_question, R.id.choice_true);
        submit(card);

        // After the submission, the same entry opens a record card titled 练习记录 that holds the one
        // question, whose title contains the given statement.
        click(catalog, R.id.question_type_catalog_incorrect_layout);
        Activity record = opened(catalog);
        assertEquals("练习记录", text(record, R.id.toolbar_title));
        assertEquals("1/1", text(record, R.id.progress_text));
        assertTrue(text(record, R.id.question_title).contains("企业的资产必须是企业拥有所有权的资源。"));
    }

    @Test
    public void aRefusedWrongQuestionListIsAskedThreeTimesMoreThenTheFailureShows() {
        signIn();
        QuestionTypeCatalogActivity catalog = openSets(R.id.tv_special_question_type_single);
        // Tapping the incorrect entry sends get_record; the TestSupport helper checks the three
        // retries and the failure shown afterwards.
        givesUpAfterThreeRetries("get_record", () -> click(catalog, R.id.question_type_catalog_incorrect_layout));
    }

    @Test
    public void aGuestIsToldToLogInAndAKindWithoutSetsSaysSo() {
        // No signIn here, so every action runs as a guest.
        QuestionTypeCatalogActivity catalog = openSets(R.id.tv_special_question_type_single);
        set(catalog, 0).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Resetting makes sure the next assertion sees the toast from the incorrect entry, not the
        // one left by the set tap.
        ShadowToast.reset();
        click(catalog, R.id.question_type_catalog_incorrect_layout);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The analysis kind opens no catalog; waitUntil polls for the hint toast that tells the
        // user to switch courses.
        chooseKind(R.id.tv_special_qestion_type_analysis);
        waitUntil("the hint", () -> "该备考课程的题型练习没有数据！您可以切换备考课程。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
