/*
 * Opens the About screen from Home's user centre tab and checks its version label, the market link
 * with and without a matching market app, and sharing the QR-code image. It also checks the
 * feedback form: the length check, the login check, the stored submission and the retry on
 * refusal. next() hands back the activity that each tap started.
 */
package cn.talraro.mokaokuaiji.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.settings.aboutus.AboutUsActivity;
import cn.talraro.mokaokuaiji.settings.feedback.view.FeedbackActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.givesUpAfterThreeRetries;
import static cn.talraro.mokaokuaiji.TestSupport.next;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.signIn;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /** Home, then the user centre's "about" row. */
    private static AboutUsActivity openAbout() {
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for Home's course list, read from its mPerformCourseList field, before tapping the
        // tab.
        waitUntil("the course list", () -> home.mPerformCourseList.size() > 0);
        home.findViewById(R.id.drb_navigator_user_center).performClick();
        home.findViewById(R.id.dtv_user_center_about).performClick();
        return next(home);
    }

    @Test
    public void aboutShowsTheVersionOpensAMarketAndSharesTheQrCode() {
        AboutUsActivity about = openAbout();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        about.findViewById(R.id.about_raise).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=cn.talraro.mokaokuaiji"), market.getData());
        // With no app resolving the market intent, the intent names no package.
        assertNull(market.getPackage());

        // Registers an app with the qqdownloader package for the same intent, so the next tap must
        // target that package.
        ResolveInfo tencent = new ResolveInfo();
        tencent.activityInfo = new ActivityInfo();
        tencent.activityInfo.packageName = "com.tencent.android.qqdownloader";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(market, tencent);
        about.findViewById(R.id.about_raise).performClick();
        assertEquals("com.tencent.android.qqdownloader", shadowOf(about).getNextStartedActivity().getPackage());

        about.findViewById(R.id.about_share).performClick();
        // The share intent is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("和我一起用模考会计刷题备考吧！", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The streamed image must be a file that exists and is not empty.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void feedbackIsRefusedWhenShortOrFromAGuestAndStoredForAUser() {
        AboutUsActivity about = openAbout();
        about.findViewById(R.id.about_feedback).performClick();
        FeedbackActivity feedback = next(about);
        EditText box = feedback.findViewById(R.id.feedback_edit_text);
        // Three characters fall short of the ten-character minimum.
        box.setText("太短了");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请至少输入10个字", ShadowToast.getTextOfLatestToast());

        String words = "希望增加更多的历年真题和解析";
        // Long enough, but still refused until a user signs in.
        box.setText(words);
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Signs in while the form stays open, then submits the same text again.
        signIn();
        feedback.findViewById(R.id.feedback_submit).performClick();
        // A successful reply clears the box, which is what the wait polls for.
        waitUntil("the feedback reply", () -> box.getText().length() == 0);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The fake server keeps exactly this one text under the signed-in user's id.
        assertEquals(Collections.singletonList(words), server().feedbackOf(App.sUserId));
    }

    @Test
    public void refusedFeedbackIsSentThreeTimesMoreThenTheFailureShows() {
        signIn();
        AboutUsActivity about = openAbout();
        about.findViewById(R.id.about_feedback).performClick();
        FeedbackActivity feedback = next(about);
        ((EditText) feedback.findViewById(R.id.feedback_edit_text)).setText("希望增加更多的历年真题和解析");
        // Each submit sends get_user_feedback; the helper checks the three retries and the failure
        // shown afterwards.
        givesUpAfterThreeRetries("get_user_feedback", () -> feedback.findViewById(R.id.feedback_submit).performClick());
    }
}
