/*
 * Robolectric tests of the question card against the test server: answering every question kind,
 * moving between questions and through the answer-card sheet, submitting for the server's score,
 * continuing, reviewing or redoing a paper from the catalogue, sharing screenshots, collecting a
 * question, and papers reached from the question-bank tab. Papers are opened through the catalogue
 * helpers of PaperCatalogActivityTest, and static helpers here are not private. Tests read the
 * shared static App.mQuestionsList, and one changes the account's course on the server and
 * App.sCourseId.
 */
package cn.talraro.mokaokuaiji.questioncard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.paper.view.PaperCatalogActivity;
import cn.talraro.mokaokuaiji.questioncard.presenter.QuestionCardPresenter;
import cn.talraro.mokaokuaiji.questioncard.view.IQuestionCardView;
import cn.talraro.mokaokuaiji.questioncard.view.ScoreActivity;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.answersInTurn;
import static cn.talraro.mokaokuaiji.TestSupport.idle;
import static cn.talraro.mokaokuaiji.TestSupport.opened;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.signIn;
import static cn.talraro.mokaokuaiji.TestSupport.text;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static cn.talraro.mokaokuaiji.paper.PaperCatalogActivityTest.openCatalogFromHome;
import static cn.talraro.mokaokuaiji.paper.PaperCatalogActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionCardActivityTest {

    @Rule
    public final TestRule mAnswersInTurn = answersInTurn();

    /** Signs in, opens the catalogue from Home and starts the paper: its question card. */
    static Activity startPaper(String title) {
        // The server is set up before sign-in, and the catalogue is reached from Home.
        server();
        signIn();
        PaperCatalogActivity catalog = openCatalogFromHome();
        start(catalog, title);
        return opened(catalog);
    }

    /** Taps the views one after another. */
    static void click(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
            idle();
        }
    }

    /**
     * The view with this id must be a CompoundButton or the cast fails.
     */
    static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    static int color(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Acts on the most recently shown dialog only, so the dialog meant must be the last one
     * opened.
     */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void aNewPaperIsAnsweredInEveryKindAndSubmittedForTheServersScore() {
        Activity card = startPaper("2023年初级会计实务真题（一）");
        // This paper has eight questions.
        assertEquals("1/8", text(card, R.id.progress_text));
        assertEquals("1.（单选题）下列各项中，属于企业流动资产的是（\u3000）。", text(card, R.id.question_title));
        assertEquals("应收账款", text(card, R.id.single_choice_c));
        // Questions 1 to 3 are single choice, 4 and 5 multiple choice.
        click(card, R.id.single_choice_c, R.id.next_question, R.id.single_choice_b, R.id.next_question,
                R.id.single_choice_a, R.id.next_question);
        assertEquals("负债", text(card, R.id.multiple_choice_b));
        click(card, R.id.multiple_choice_a, R.id.multiple_choice_b, R.id.multiple_choice_c, R.id.next_question,
                R.id.multiple_choice_b, R.id.next_question);
        assertTrue(text(card, R.id.question_title).startsWith("6.（判断题）"));
        // Question 6 is answered false and 7 true, then the card goes back to 6: each question
        // keeps its own choice.
        click(card, R.id.choice_false, R.id.next_question, R.id.choice_true, R.id.previous_question);
        assertTrue(checked(card, R.id.choice_false));
        assertFalse(checked(card, R.id.choice_true));
        click(card, R.id.next_question);
        assertTrue(checked(card, R.id.choice_true));

        click(card, R.id.answer_card);
        GridLayout sheet = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_answer_card_single_choice);
        // One cell per question; cells 1 to 7 were answered and show white text, cell 8 does not.
        assertEquals(8, sheet.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertEquals("cell " + (i + 1), i < 7, ((TextView) sheet.getChildAt(i)).getCurrentTextColor() == Color.WHITE);
        }
        // Tapping cell 8 jumps straight to question 8, a subjective one.
        sheet.getChildAt(7).performClick();
        idle();
        assertEquals("8/8", text(card, R.id.progress_text));
        assertTrue(text(card, R.id.tv_analysis_question).startsWith("8.（计算题）甲公司1月1日购入"));
        // A subjective question shows its text first; the next tap moves to the page with the
        // answer field.
        click(card, R.id.next_question);
        ((EditText) card.findViewById(R.id.et_analysis_answer)).setText("年折旧额11 400元");
        click(card, R.id.next_question);
        // Past the last page come two confirmations: first the submit dialog, then the
        // paper-submit dialog.
        clickInDialog(R.id.dialog_submit_confirm);
        clickInDialog(R.id.dialog_submit_paper_confirm);

        ScoreActivity score = opened(card);
        // The score extra is the server's "57", and the card finishes once the score screen opens.
        assertEquals("57", score.getIntent().getStringExtra("Score"));
        assertEquals("2023年初级会计实务真题（一）", text(score, R.id.score_title));
        assertTrue(card.isFinishing());
    }

    @Test
    public void optionsPastDAreAnsweredAndAQuestionShowsNoOptionOfTheOneBefore() {
        server();
        signIn();
        // the account's course, as the drawer keeps it (Home applies it again when it opens)
        Map<String, Object> course = MapUtil.buildMap();
        // Course 1034 is set both on the server and in App.sCourseId, so the catalogue lists that
        // course's papers.
        course.put("classid", "1034");
        NetService.getApiService().getOrToggleCourse(course).blockingFirst();
        App.sCourseId = "1034";
        PaperCatalogActivity catalog = openCatalogFromHome();
        start(catalog, "2023年财经法规与会计职业道德真题（一）");
        Activity card = opened(catalog);
        // This paper's first question has a fifth option, E.
        assertEquals("会计档案销毁清册", text(card, R.id.single_choice_e));
        click(card, R.id.single_choice_e, R.id.next_question, R.id.multiple_choice_a, R.id.multiple_choice_e,
                R.id.next_question);
        // After a question with option E, the next question shows an empty option E.
        assertEquals("", text(card, R.id.single_choice_e));
        click(card, R.id.previous_question, R.id.previous_question);
        // Going back two questions finds E still checked on the first one.
        assertTrue(checked(card, R.id.single_choice_e));
        click(card, R.id.answer_card);
        clickInDialog(R.id.dialog_answer_card_submit);
        assertEquals("28", opened(card).getIntent().getStringExtra("Score"));
        // the default course again, for Home's later course check (it runs on a thread of its own)
        course.put("classid", "1032");
        NetService.getApiService().getOrToggleCourse(course).blockingFirst();
    }

    /** The view of the card's first subjective page. */
    static View page(Activity card) {
        // Subjective pages are fragments; this takes the view of the first one the card's manager
        // holds.
        return ((AppCompatActivity) card).getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Opens the answer card and taps the question's cell. */
    static void goTo(Activity card, int number) {
        click(card, R.id.answer_card);
        GridLayout sheet = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_answer_card_single_choice);
        // Cells are 0-based, so question 8 is child 7.
        sheet.getChildAt(number - 1).performClick();
        idle();
    }

    @Test
    public void eachSubjectiveQuestionHasItsOwnPagesInEachCardAndItsImageIsSaved() {
        Activity card = startPaper("2023年初级会计实务真题（二）");
        goTo(card, 8);
        File image = new File(card.getFilesDir(), "Image/QuestionImage_26.png");
        // The wait ends only when the saved image has exactly this length, so a partly written
        // file does not pass.
        waitUntil("the question's image saved", () -> image.length() == 167);
        click(card, R.id.next_question);
        ((EditText) card.findViewById(R.id.et_analysis_answer)).setText("借方余额");
        click(card, R.id.next_question);
        clickInDialog(R.id.dialog_submit_confirm);
        // Cancelling the second confirmation keeps the card open; going back two pages and forward
        // again must show the typed answer unchanged.
        clickInDialog(R.id.dialog_submit_paper_cancel);
        click(card, R.id.previous_question, R.id.previous_question, R.id.next_question, R.id.next_question);
        assertEquals("借方余额", text(card, R.id.et_analysis_answer));
        click(card, R.id.next_question);
        clickInDialog(R.id.dialog_submit_confirm);
        clickInDialog(R.id.dialog_submit_paper_confirm);

        ScoreActivity score = opened(card);
        click(score, R.id.share_review_incorrect);
        Activity review = opened(score);
        goTo(review, 8);
        // In review, question 8's explanation is read from the subjective page's fragment view.
        View explanation = page(review).findViewById(R.id.answer_explanation_text);
        assertEquals("资产类账户的余额通常在借方。", ((TextView) explanation).getText().toString());
    }

    /** Taps the started paper in the catalogue and picks the dialog's choice. */
    static Activity reopen(PaperCatalogActivity catalog, String title, int choice, String choiceText) {
        start(catalog, title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the button's label before tapping, since the same button id reads differently for
        // a started and a submitted paper.
        assertEquals(choiceText, ((TextView) dialog.findViewById(choice)).getText().toString());
        dialog.findViewById(choice).performClick();
        return opened(catalog);
    }

    @Test
    public void aStartedPaperContinuesAndAFinishedOneOffersReviewOrRedo() {
        String title = "2023年初级会计实务真题（二）";
        Activity card = startPaper(title);
        // Answers question 1 with A and question 2 with B, then leaves through the toolbar's left
        // button.
        click(card, R.id.single_choice_a, R.id.next_question, R.id.single_choice_b, R.id.toolbar_left_layout);
        assertTrue(card.isFinishing());

        // Continuing resumes at question 2 with its stored answer checked.
        card = reopen(openCatalogFromHome(), title, R.id.paper_catalog_start_toast_continue, "继续上次作答");
        assertEquals("B", App.mQuestionsList.get(1).getUserAnswer());
        assertEquals("2/8", text(card, R.id.progress_text));
        assertTrue(checked(card, R.id.single_choice_b));
        click(card, R.id.previous_question);
        assertTrue(checked(card, R.id.single_choice_a));
        click(card, R.id.answer_card);
        clickInDialog(R.id.dialog_answer_card_submit);
        // Two answers submitted give the server's "14".
        assertEquals("14", opened(card).getIntent().getStringExtra("Score"));

        // After submission the continue button offers the answers instead, and the paper opens
        // locked with explanations.
        card = reopen(openCatalogFromHome(), title, R.id.paper_catalog_start_toast_continue, "查看答案");
        assertTrue(checked(card, R.id.single_choice_a));
        assertEquals("A", text(card, R.id.answer_explanation_item));
        assertTrue(text(card, R.id.answer_explanation_text).startsWith("解析：投资者按约定投入的资本"));
        assertFalse(card.findViewById(R.id.single_choice_a).isEnabled());
        click(card, R.id.next_question);
        // In review the wrong option is shown in red and not checked.
        assertEquals(Color.RED, color(card, R.id.single_choice_b));
        assertFalse(checked(card, R.id.single_choice_b));

        // Redoing starts over at question 1 with options enabled, and stored answers read "未作答".
        card = reopen(openCatalogFromHome(), title, R.id.paper_catalog_start_toast_reset, "重新作答");
        assertEquals("1/8", text(card, R.id.progress_text));
        assertFalse(checked(card, R.id.single_choice_a));
        assertTrue(card.findViewById(R.id.single_choice_a).isEnabled());
        assertEquals("未作答", App.mQuestionsList.get(1).getUserAnswer());
    }

    /** The share chooser a screen started: its image, saved for the share, is not empty. */
    static void assertSharedAScreenshot(Activity from) {
        // The next started activity must be the chooser, wrapping an image/png send whose stream
        // points at a file with content.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void theScoreScreenReviewsTheServersAnswersAndBothScreensShareAScreenshot() {
        Activity card = startPaper("2022年初级会计实务真题（一）");
        // The toolbar's right button opens the screenshot dialog, and its OK starts the share.
        click(card, R.id.single_choice_b, R.id.toolbar_right_layout);
        clickInDialog(R.id.screen_shot_ok);
        assertSharedAScreenshot(card);
        click(card, R.id.next_question, R.id.single_choice_a, R.id.next_question, R.id.next_question,
                R.id.multiple_choice_a, R.id.multiple_choice_d, R.id.next_question, R.id.next_question,
                R.id.choice_true, R.id.next_question, R.id.choice_false, R.id.answer_card);
        clickInDialog(R.id.dialog_answer_card_submit);
        ScoreActivity score = opened(card);
        // Five questions answered give the server's "28".
        assertEquals("28", score.getIntent().getStringExtra("Score"));

        click(score, R.id.share_friend);
        assertSharedAScreenshot(score);

        click(score, R.id.share_review_incorrect);
        Activity review = opened(score);
        // The review opens on question 1 with the user's B checked and B as the right answer.
        assertTrue(checked(review, R.id.single_choice_b));
        assertEquals("B", text(review, R.id.answer_explanation_item));
        click(review, R.id.next_question);
        assertEquals(Color.RED, color(review, R.id.single_choice_a));
        click(review, R.id.next_question, R.id.next_question);
        assertTrue(checked(review, R.id.multiple_choice_a));
        assertFalse(checked(review, R.id.multiple_choice_b));
        assertEquals(Color.RED, color(review, R.id.multiple_choice_d));
        // Multiple choice: A checked, B unchecked, and D in red, against the right answer A,B,C.
        assertEquals("A,B,C", text(review, R.id.answer_explanation_item));
        click(review, R.id.next_question, R.id.next_question);
        assertEquals(Color.RED, color(review, R.id.choice_true));
        assertEquals("B", text(review, R.id.answer_explanation_item));
        click(review, R.id.next_question);
        assertTrue(checked(review, R.id.choice_false));
        click(review, R.id.next_question);
        View explanation = page(review).findViewById(R.id.answer_explanation_text);
        assertEquals("收入与成本应同时确认，体现配比原则。", ((TextView) explanation).getText().toString());
        // On the last page in review the next-question button is disabled.
        assertFalse(review.findViewById(R.id.next_question).isEnabled());
    }

    @Test
    public void thePresentersScreenshotShareOpensTheChooser() {
        Activity card = startPaper("2022年初级会计实务真题（二）");
        // The presenter is built directly on the card with these arguments, and screenShot is
        // given the toolbar and the question-type view.
        new QuestionCardPresenter<>((IQuestionCardView<?>) card, "QuestionEntranceRecord", 267826, "")
                .screenShot(card.findViewById(R.id.toolbar), card.findViewById(R.id.sv_question_type));
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void aQuestionIsCollectedFromTheCardOnce() {
        Activity card = startPaper("2022年初级会计实务真题（二）");
        click(card, R.id.collection);
        // The first tap gets the server's success reply; a second tap on the same question gets
        // the already-collected reply.
        waitUntil("the collect reply", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        click(card, R.id.collection);
        waitUntil("the second reply", () -> "您已经收藏过了！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Home's question-bank tab, once the server's banks show, and its first bank's papers. */
    static PaperCatalogActivity openFirstBank() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.drb_navigator_question_bank);
        RecyclerView banks = home.findViewById(R.id.rv_question_bank);
        // Each poll runs idle() first so the list can bind; the wait ends when the first bank's
        // count reads "22".
        waitUntil("the server's banks", () -> {
            idle();
            return "22".equals(((TextView) banks.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.tv_question_bank_number)).getText().toString());
        });
        // The first bank's layout is tapped and the catalogue it opens is returned.
        banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.prl_question_bank_layout).performClick();
        return opened(home);
    }

    @Test
    public void theQuestionBankTabsPapersRunThroughTheSecondSite() {
        server();
        signIn();
        String title = "2023年初级会计实务题库真题（一）";
        PaperCatalogActivity catalog = openFirstBank();
        start(catalog, title);
        Activity card = opened(catalog);
        // This bank paper's first option reads "35".
        assertEquals("35", text(card, R.id.single_choice_a));
        click(card, R.id.single_choice_a, R.id.next_question, R.id.single_choice_b, R.id.answer_card);
        clickInDialog(R.id.dialog_answer_card_submit);
        ScoreActivity score = opened(card);
        // Two answers give "14"; the review then shows question 2's wrong B in red.
        assertEquals("14", score.getIntent().getStringExtra("Score"));

        click(score, R.id.share_review_incorrect);
        Activity review = opened(score);
        assertTrue(checked(review, R.id.single_choice_a));
        click(review, R.id.next_question);
        assertEquals(Color.RED, color(review, R.id.single_choice_b));

        // Redo is reached through the bank tab again, and the second question's stored answer
        // reads "未作答".
        Activity redo = reopen(openFirstBank(), title, R.id.paper_catalog_start_toast_reset, "重新作答");
        assertFalse(checked(redo, R.id.single_choice_a));
        assertEquals("未作答", App.mQuestionsList.get(1).getUseranswer());
    }
}
