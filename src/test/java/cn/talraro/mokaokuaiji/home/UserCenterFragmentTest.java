/*
 * Works on accounts made through the app's own requests to the replacement server. account()
 * registers with the password as the client sends it, and base() logs in again behind the app's
 * back to get a fresh uid and token for direct calls. Those direct calls set up state such as
 * collected and submitted papers or an uploaded avatar before the screens are opened.
 * openUserCentre() keeps the Home controller in mHome so that tests can pause, resume or destroy
 * it. loggedInOpen() keeps the intent it started with in mStarted, so that a result can be handed
 * back to Home later.
 */
package cn.talraro.mokaokuaiji.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.bean.ResultEntity;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.home.bean.drawer.ToggleCourseBean;
import cn.talraro.mokaokuaiji.home.bean.usercenter.LoginBean;
import cn.talraro.mokaokuaiji.home.bean.usercenter.UserDataBean;
import cn.talraro.mokaokuaiji.home.bean.usercenter.UserInfoBean;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.home.view.UserCenterFragment;
import cn.talraro.mokaokuaiji.paper.bean.PaperPermissionBean;
import cn.talraro.mokaokuaiji.settings.modifypassword.ModifyPasswordActivity;
import cn.talraro.mokaokuaiji.settings.settings.SettingsActivity;
import cn.talraro.mokaokuaiji.user.userdata.UserDataActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.talraro.mokaokuaiji.TestSupport.givesUpAfterThreeRetries;
import static cn.talraro.mokaokuaiji.TestSupport.newMobile;
import static cn.talraro.mokaokuaiji.TestSupport.next;
import static cn.talraro.mokaokuaiji.TestSupport.register;
import static cn.talraro.mokaokuaiji.TestSupport.server;
import static cn.talraro.mokaokuaiji.TestSupport.signIn;
import static cn.talraro.mokaokuaiji.TestSupport.text;
import static cn.talraro.mokaokuaiji.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts, from the user centre tab: its login, register and reset dialogs, its header, the course
 * on the account, the study report's share, and the profile, password and logout screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterFragmentTest {

    /** What a user types as the password of the accounts made by account(). */
    private static final String PASSWORD = "abcdef1";
    /**
     * Controller of the Home built by the latest openUserCentre(); pause and resume replay the
     * return to Home, and destroy lets a second Home stand in for another phone.
     */
    private ActivityController<HomeActivity> mHome;
    /** The intent that loggedInOpen's screen was started with. */
    private Intent mStarted;

    /** The JVM's proxy is one for all sandboxes: the avatars must come from this sandbox's server. */
    @Before
    public void pointTheProxyAtThisSandboxsServer() {
        // The proxy settings belong to the JVM, so each test points them at this sandbox's server
        // before any avatar is loaded.
        server();
    }

    /** An account registered through the app's requests, with PASSWORD reordered as the client sends it. */
    private static String account() {
        // Registering with sent(PASSWORD) means that typing PASSWORD into the login dialog, which
        // the client reorders the same way, matches what the server stored.
        return register(sent(PASSWORD));
    }

    private static String sent(String typed) {
        // For "abcdef1": charAt(1) is "b", substring(0, 3) is "abc", charAt(4) is "e" and
        // substring(3) is "def1", giving "babcedef1". A typed password shorter than five
        // characters throws StringIndexOutOfBoundsException here.
        return typed.charAt(1) + typed.substring(0, 3) + typed.charAt(4) + typed.substring(3);
    }

    /** The uid and token of a new login of the account, made behind the app's back. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> base(String mobile) {
        // Each call logs in anew, so the token it returns is a new one;
        // aTokenTheServerNoLongerKnowsIsClearedAtStart relies on two calls giving two tokens.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", 3);
        map.put("password", sent(PASSWORD));
        LoginBean login = ((ResultEntity<LoginBean>) NetService.getApiService().login(map).blockingFirst()).getData();
        // The map is reused for the reply, cleared so that only uid and token go on into later
        // requests.
        map.clear();
        map.put("uid", login.getUid());
        map.put("token", login.getToken());
        return map;
    }

    /** Collects paper 101 and hands it in unanswered (a score below 60). */
    private static Map<String, Object> practise(String mobile) {
        // The paper must be collected and its permission asked for, to get the rid, before it can
        // be submitted; this leaves one collection and one record with a score below 60 on the
        // account.
        Map<String, Object> base = base(mobile);
        base.put("papersid", "101");
        NetService.getApiService().collectPaper(base).blockingFirst();
        base.put("rid", ((PaperPermissionBean) ((ResultEntity<?>) NetService.getApiService().checkPaperPermission(base)
                .blockingFirst()).getData()).getRid());
        base.put("usetime", "60");
        NetService.getApiService().submitPaper(base).blockingFirst();
        return base;
    }

    private HomeActivity openUserCentre() {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = mHome.get();
        // The main looper is run until the course list has landed, as Home's other tests do,
        // before the user centre tab is chosen.
        waitUntil("the course list", () -> home.mPerformCourseList.size() > 0);
        home.findViewById(R.id.drb_navigator_user_center).performClick();
        return home;
    }

    /** Opens the login dialog from the portrait and logs in with what a user types. */
    private static Dialog logIn(HomeActivity home, String mobile, String password) {
        // As a guest, the portrait opens the login dialog, which is the latest dialog once the
        // click has run.
        home.findViewById(R.id.user_center_portrait).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, R.id.login_dialog_mobile, mobile);
        type(login, R.id.login_dialog_password, password);
        login.findViewById(R.id.login_dialog_login_in).performClick();
        return login;
    }

    /** Logs in through the dialog, then opens the screen that a view of the user centre starts. */
    private <T extends Activity> T loggedInOpen(int id, String mobile) {
        HomeActivity home = openUserCentre();
        logIn(home, mobile, PASSWORD);
        toastIs(R.string.toastLoginSuccess);
        home.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent in place for next(), which takes it; the
        // peeked copy is kept so the profile's result can be delivered against it later.
        mStarted = shadowOf(home).peekNextStartedActivity();
        return next(home);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void toastIs(int string) {
        toastIs(App.CONTEXT.getString(string));
    }

    private static void toastIs(String text) {
        // Polls through waitUntil, so the check fails with a timeout after about ten seconds if
        // the toast never shows that text.
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestRegistersFromThePortraitAndIsLoggedIn() {
        HomeActivity home = openUserCentre();
        home.findViewById(R.id.user_center_portrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_register).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        TextView getCode = register.findViewById(R.id.register_obtain_identify_code);

        // Ten digits are rejected with the format toast before any code is asked for.
        type(register, R.id.register_mobile, "1234567890");
        getCode.performClick();
        toastIs(R.string.strMobileNumberIncorrectFormat);

        String mobile = newMobile();
        type(register, R.id.register_mobile, mobile);
        getCode.performClick();
        toastIs(R.string.toastIdentifyCodeHasSend);
        // Once the code is sent, the button is disabled and shows a countdown text starting with
        // "leave".
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("leave"));

        // codeFor reads the code the replacement server issued for this number, the code a user
        // would get.
        type(register, R.id.register_identify_code, server().codeFor(mobile));
        type(register, R.id.register_set_password, "abcdef1");
        type(register, R.id.register_confirm_password, "abcdef1");
        register.findViewById(R.id.register_button).performClick();
        // Without the agreement box checked, registration is refused and no login happens, even
        // though every field is valid.
        toastIs(R.string.toastReadAndAgreeProtocol);
        assertFalse(App.isLogin());

        ((CheckBox) register.findViewById(R.id.register_read_agree)).setChecked(true);
        register.findViewById(R.id.register_button).performClick();

        // The default nickname ends in the number's last four digits: newMobile() gives 11 digits,
        // so for "13912345678" substring(7) is "5678".
        waitUntil("the nickname", () -> text(home, R.id.user_center_nickname).equals("学员" + mobile.substring(7)));
        assertFalse(register.isShowing());
        assertTrue(App.isLogin());
        // The login is kept both in App statics and in preferences, and the two must match.
        assertEquals(App.sToken, SpHelper.getInstance().get("AppToken", ""));
        assertEquals(App.sUserId, SpHelper.getInstance().get("UserId", ""));
    }

    @Test
    public void loginShowsTheAccountsNicknameCountsScoreBandsAndAvatar() throws Exception {
        String mobile = account();
        Map<String, Object> base = practise(mobile);
        // An 8 by 8 red PNG is uploaded as the account's avatar before any login through the app,
        // so the red pixel read later can only come from the server.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        MediaType text = MediaType.parse("text/plain");
        NetService.getApiService().uploadFile(RequestBody.create(text, (String) base.get("uid")),
                RequestBody.create(text, (String) base.get("token")), RequestBody.create(text, ""),
                RequestBody.create(text, ""), MultipartBody.Part.createFormData("userfile", "a.png",
                        RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))).blockingFirst();
        HomeActivity home = openUserCentre();

        // A wrong password gives the server's failure toast and leaves the dialog open and the
        // user a guest.
        Dialog login = logIn(home, mobile, "abcdef2");
        toastIs("onFail：手机号或密码错误！");
        assertFalse(App.isLogin());
        assertTrue(login.isShowing());

        logIn(home, mobile, PASSWORD);
        ImageView portrait = home.findViewById(R.id.user_center_portrait);
        // The portrait path preference is written once the avatar has been downloaded, so waiting
        // for it orders the pixel check after the download.
        waitUntil("the avatar", () -> !"".equals(SpHelper.getInstance().get("UserPortraitPath", "")));
        assertEquals(Color.RED, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getPixel(4, 4));
        assertEquals("学员" + mobile.substring(7), text(home, R.id.user_center_nickname));
        assertEquals("收藏集（1）", text(home, R.id.dtv_user_center_collection));
        assertEquals("做题记录（1）", text(home, R.id.dtv_user_center_done));
        // One record in the lowest score band, left by the unanswered paper from practise().
        assertEquals("1", text(home, R.id.tv_user_center_achievement_number_D));
        assertEquals("50%", text(home, R.id.user_center_report_title));
    }

    @Test
    public void resetPasswordWithACodeThenOnlyTheNewOneLogsIn() {
        String mobile = account();
        HomeActivity home = openUserCentre();
        home.findViewById(R.id.user_center_portrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_forget_password).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        type(reset, R.id.reset_password_mobile, mobile);
        // The code request must succeed before the server's code can be typed in.
        reset.findViewById(R.id.reset_password_obtain_identify_code).performClick();
        toastIs(R.string.toastIdentifyCodeHasSend);
        type(reset, R.id.reset_password_identify_code, server().codeFor(mobile));
        type(reset, R.id.reset_password_set_password, "xyz7890");
        type(reset, R.id.reset_password_confirm_password, "xyz7890");
        reset.findViewById(R.id.reset_password).performClick();
        toastIs(R.string.toastResetPasswordSuccess);
        assertFalse(reset.isShowing());

        // After the reset the old password must fail and the new one must succeed, proving the
        // server changed it.
        logIn(home, mobile, PASSWORD);
        toastIs("onFail：手机号或密码错误！");
        assertFalse(App.isLogin());
        logIn(home, mobile, "xyz7890");
        toastIs(R.string.toastLoginSuccess);
        assertTrue(App.isLogin());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsClearedAtStart() {
        String mobile = account();
        // The second base() login issues a newer token, so the first one, stored here as the app's
        // own, is the one the server no longer knows.
        Map<String, Object> stale = base(mobile);
        base(mobile);
        SpHelper.getInstance().put("AppToken", stale.get("token"));
        SpHelper.getInstance().put("UserId", stale.get("uid"));
        App.sToken = (String) stale.get("token");
        App.sUserId = (String) stale.get("uid");

        openUserCentre();

        waitUntil("the token cleared", () -> !App.isLogin());
        assertTrue(ShadowToast.showedToast(App.CONTEXT.getString(R.string.strLoginStatusDisabled)));
        // The default of "-" makes the assertion tell a value written as empty apart from a key
        // that is missing.
        assertEquals("", SpHelper.getInstance().get("AppToken", "-"));
        assertEquals("", SpHelper.getInstance().get("UserId", "-"));
    }

    @Test
    public void theCourseChosenInTheDrawerIsKeptOnTheAccountAndAppliedAtLogin() {
        String mobile = account();
        HomeActivity home = openUserCentre();
        logIn(home, mobile, PASSWORD);
        toastIs(R.string.toastLoginSuccess);
        RecyclerView courses = home.findViewById(R.id.rv_perform_courses);
        // Picking the third course switches the app to "1034", and attention() confirms that the
        // server kept the choice on the account.
        courses.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil("the switch", () -> "1034".equals(App.sCourseId));
        assertEquals("1034", attention(base(mobile)));

        // the same account on another phone, whose course was the default one
        mHome.pause().stop().destroy();
        App.sToken = "";
        App.sCourseId = "1032";
        SpHelper.getInstance().put("UserCourseId", "1032");
        HomeActivity other = openUserCentre();
        logIn(other, mobile, PASSWORD);
        // The account's course arrives after login on other threads, so the test waits for its row
        // to be marked performing before reading the statics, preferences and status text.
        waitUntil("the account's course", () -> other.mPerformCourseList.get(2).isPerform());
        assertEquals("1034", App.sCourseId);
        assertEquals("1034", SpHelper.getInstance().get("UserCourseId", ""));
        assertEquals("财经法规与会计职业道德", text(other, R.id.user_center_prepare_status));
    }

    @SuppressWarnings("unchecked")
    private static String attention(Map<String, Object> base) {
        // Sends only base's uid and token and returns the classid the server reports for that
        // login.
        return ((ResultEntity<ToggleCourseBean>) NetService.getApiService().getOrToggleCourse(base).blockingFirst())
                .getData().getClassid();
    }

    @Test
    public void theStudyReportIsSharedAsAPictureWithText() {
        HomeActivity home = openUserCentre();

        home.findViewById(R.id.user_center_report_share).performClick();

        // The started activity is a chooser whose EXTRA_INTENT holds the send intent with the text
        // and the picture.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(App.CONTEXT.getString(R.string.toastWithUs), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shot = BitmapFactory.decodeFile(image.getPath());
        // The shared picture is as tall as the whole user centre view, so it is a shot of the tab
        // rather than of the visible part of the screen.
        assertEquals(home.findViewById(R.id.fragment_user_center).getHeight(), shot.getHeight());
    }

    /** Hands back, as the system's picker or crop app would, the answer to the screen's last request. */
    private static Intent answer(Activity activity, Intent result) {
        // getNextStartedActivity takes the screen's last request off the queue, and receiveResult
        // delivers RESULT_OK with the given intent to the screen's result handler.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
        return asked;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theProfileSavesNicknameSexBirthdayAndARoundPortrait() throws Exception {
        UserDataActivity profile = loggedInOpen(R.id.user_center_portrait, account());
        HomeActivity home = mHome.get();

        profile.findViewById(R.id.user_data_change_portrait).performClick();
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first request is a pick; answering it with the file's URI makes the screen start a
        // crop of that same file, which the next answer checks.
        assertEquals(Intent.ACTION_PICK, answer(profile, new Intent().setData(Uri.fromFile(file))).getAction());
        // the crop app returns the picked picture at outputX by outputY in "data" (return-data)
        Intent crop = new Intent().putExtra("data", Bitmap.createScaledBitmap(
                BitmapFactory.decodeFile(file.getPath()), 300, 300, true));
        assertEquals(Uri.fromFile(file), answer(profile, crop).getData());
        toastIs(R.string.toastUploadSuccess);
        assertRound(profile, R.id.user_data_portrait);

        EditText name = profile.findViewById(R.id.user_data_name);
        // A name like " a " is refused with the two-characters toast, so nothing is saved yet.
        name.setText(" a ");
        profile.findViewById(R.id.toolbar_right_layout).performClick();
        toastIs(R.string.strNeed2Words);
        name.setText("小明同学");
        ((RadioButton) profile.findViewById(R.id.user_data_woman)).setChecked(true);
        profile.findViewById(R.id.user_data_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May; the server then stores 05 and the screen
        // shows 1990年05月09日.
        date.updateDate(1990, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener the positive button posted, so the birthday field is filled
        // before saving.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.toolbar_right_layout).performClick();
        waitUntil("the profile saved", profile::isFinishing);
        // The profile's result is delivered to Home by hand with the intent kept in mStarted, and
        // then a pause and resume plays out the return to Home.
        shadowOf(home).receiveResult(mStarted, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        mHome.pause().resume();

        assertEquals("小明同学", text(home, R.id.user_center_nickname));
        assertRound(home, R.id.user_center_portrait);
        UserInfoBean info = ((ResultEntity<UserDataBean>) NetService.getApiService().getUserData(MapUtil.buildMap())
                .blockingFirst()).getData().getUserinfo();
        // Choosing the woman button is stored as sex 0, along with the date fields padded to two
        // digits.
        assertEquals("小明同学 0 1990 05 09", info.getNickName() + " " + info.getSex() + " " + info.getBirthYear()
                + " " + info.getBirthMonth() + " " + info.getBirthDay());
        ResponseBody avatar = (ResponseBody) NetService.getApiService()
                .downloadPicFromNet("http://kj.example" + info.getAvatar().substring(1)).blockingFirst();
        assertRound(BitmapFactory.decodeStream(avatar.byteStream()));

        home.findViewById(R.id.user_center_settings).performClick();
        SettingsActivity settings = next(home);
        settings.findViewById(R.id.settings_personal_profile).performClick();
        UserDataActivity again = next(settings);
        // Opening the profile again from settings must show what the server saved, not what the
        // first screen held.
        assertEquals("小明同学", text(again, R.id.user_data_name));
        assertTrue(((RadioButton) again.findViewById(R.id.user_data_woman)).isChecked());
        assertEquals("1990年05月09日", text(again, R.id.user_data_birthday));
    }

    private static void assertRound(Activity activity, int id) {
        assertRound(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap());
    }

    /** The picked blue picture, cropped round: blue in the middle, clear in the corners. */
    private static void assertRound(Bitmap portrait) {
        assertEquals(Color.BLUE, portrait.getPixel(portrait.getWidth() / 2, portrait.getHeight() / 2));
        // The pixel at (1, 1) lies outside the inscribed circle, so it must be transparent; the
        // centre must be the picked blue.
        assertEquals(Color.TRANSPARENT, portrait.getPixel(1, 1));
    }

    @Test
    public void thePasswordChangesWhenTheCurrentOneMatches() {
        String mobile = account();
        SettingsActivity settings = loggedInOpen(R.id.user_center_settings, mobile);
        settings.findViewById(R.id.settings_modify_password).performClick();
        ModifyPasswordActivity modify = next(settings);
        EditText current = modify.findViewById(R.id.modify_password_current);
        ((EditText) modify.findViewById(R.id.modify_password_new)).setText("newpas1");
        EditText confirm = modify.findViewById(R.id.modify_password_confirm);

        current.setText(PASSWORD);
        // The checks run in this order: a mismatched confirmation is refused on the client, a
        // wrong current password is refused by the server, and only the right one succeeds.
        confirm.setText("newpas2");
        modify.findViewById(R.id.modify_password_submit).performClick();
        toastIs(R.string.toastPasswordShouldSame);
        confirm.setText("newpas1");
        current.setText("abcdef9");
        modify.findViewById(R.id.modify_password_submit).performClick();
        toastIs("onFail：原密码错误！");
        current.setText(PASSWORD);
        modify.findViewById(R.id.modify_password_submit).performClick();
        toastIs(R.string.toastModifySuccess);

        // With the static token cleared, logging in again through the dialog with the new password
        // proves that the server took the change.
        App.sToken = "";
        logIn(mHome.get(), mobile, "newpas1");
        toastIs(R.string.toastLoginSuccess);
    }

    @Test
    public void logoutShowsTheGuestAndTheNextAccountNoneOfTheLastOnesData() {
        String first = account();
        // The paper practised before login gives a record count of one, which the test waits on
        // before logging out.
        practise(first);
        SettingsActivity settings = loggedInOpen(R.id.user_center_settings, first);
        HomeActivity home = mHome.get();
        waitUntil("the user's data", () -> text(home, R.id.dtv_user_center_done).equals("做题记录（1）"));

        settings.findViewById(R.id.settings_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok).performClick();
        // The pause and resume plays out the return from settings, when the user centre shows the
        // guest again.
        mHome.pause().resume();

        assertTrue(settings.isFinishing());
        assertFalse(App.isLogin());
        assertEquals("", App.sUserId);
        assertEquals("", SpHelper.getInstance().get("AppToken", "-"));
        assertEquals("", SpHelper.getInstance().get("UserId", "-"));
        assertEquals("登录", text(home, R.id.user_center_nickname));
        assertEquals("暂无备考课程", text(home, R.id.user_center_prepare_status));
        assertEquals("做题记录", text(home, R.id.dtv_user_center_done));
        assertEquals("0", text(home, R.id.tv_user_center_achievement_number_D));

        // the next account on this phone has done nothing yet
        String second = account();
        logIn(home, second, PASSWORD);
        waitUntil("the next account", () -> text(home, R.id.user_center_nickname).equals("学员" + second.substring(7)));
        mHome.pause().resume();
        assertEquals("收藏集", text(home, R.id.dtv_user_center_collection));
        assertEquals("做题记录", text(home, R.id.dtv_user_center_done));
    }

    @Test
    public void aPasswordChangeThatTimesOutIsNotShownAsDone() {
        SettingsActivity settings = loggedInOpen(R.id.user_center_settings, account());
        settings.findViewById(R.id.settings_modify_password).performClick();
        ModifyPasswordActivity modify = next(settings);
        ((EditText) modify.findViewById(R.id.modify_password_current)).setText(PASSWORD);
        ((EditText) modify.findViewById(R.id.modify_password_new)).setText("newpas1");
        ((EditText) modify.findViewById(R.id.modify_password_confirm)).setText("newpas1");
        // the request's reply does not come in time
        Observable<Object> timeout = Observable.error(new SocketTimeoutException());
        // Every Observable assembled while the click runs is replaced by the one that fails with a
        // timeout, so the request errors at once; the reset in finally keeps later assemblies
        // normal.
        RxJavaPlugins.setOnObservableAssembly(observable -> timeout);
        try {
            modify.findViewById(R.id.modify_password_submit).performClick();
        } finally {
            RxJavaPlugins.reset();
        }
        toastIs("连接超时");
        // After the timeout the submit button is enabled again and no success is shown.
        assertTrue(modify.findViewById(R.id.modify_password_submit).isEnabled());
    }

    @Test
    public void aRefusedProfileSaveIsSentThreeTimesMoreThenTheFailureShows() {
        UserDataActivity profile = loggedInOpen(R.id.user_center_portrait, account());
        ((EditText) profile.findViewById(R.id.user_data_name)).setText("小明同学");
        givesUpAfterThreeRetries("get_user_edit", () -> profile.findViewById(R.id.toolbar_right_layout).performClick());
        // The failed save leaves the profile screen open for another try.
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aFailedUserDataIsAskedThreeTimesMoreThenTheFailureShows() {
        signIn();
        // Once signed in, opening the user centre sends the user data request that the server
        // fails.
        givesUpAfterThreeRetries("get_ucenter", () -> openUserCentre());
    }

    @Test
    public void userDataAskedForOnceTheTabIsGoneIsLeftAlone() {
        signIn();
        HomeActivity home = openUserCentre();
        // Takes the user centre fragment from Home's fragment manager before Home is destroyed.
        UserCenterFragment centre = (UserCenterFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof UserCenterFragment).findFirst().get();
        mHome.pause().stop().destroy();
        // Calls the user data request on a fragment that is no longer added; the test passes only
        // if the call returns without throwing.
        centre.getUserData(false);
        assertFalse(centre.isAdded());
    }
}
