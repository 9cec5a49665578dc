/*
 * Edits the signed-in user's profile: nickname, sex, birthday with a derived age, and the
 * portrait. Intent extras fill in the fields. Picking a date rewrites the birthday text and the
 * age. The toolbar save splits that text back into year, month and day, posts every field, stores
 * them in SpHelper and returns the nickname with result code 1826. The portrait goes from the
 * album pick through a crop intent, is rounded, saved to a file and uploaded; the static tempUri
 * carries the picked image between those steps.
 */
package cn.talraro.mokaokuaiji.user.userdata;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.CircleImageView;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.util.FileUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.PhotoUtils;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;

import io.reactivex.Observable;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserDataActivity extends BaseActivity {
    private CircleImageView mPortrait;//头像

    private EditText mNameEt;
    private RadioGroup mSex;
    private RadioButton mMan;
    private RadioButton mWoman;
    private TextView mAge;
    private TextView mBirth;

    /**
     * Request codes, told apart in onActivityResult.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    /**
     * Image location last sent to the crop screen; it is read again when rounding the cropped
     * bitmap and for the TAKE_PICTURE result.
     */
    protected static Uri tempUri;
    private static final int CROP_SMALL_PICTURE = 2;
    /**
     * Stay 0 until initUserData parses a birthday; setBirthday treats a nonzero year as a known
     * birthday.
     */
    int birthYear, birthMonth, birthDay;
    // Retries of a failed request, three at most before the base failure handling.
    private int mCountSaveUserData = 0;


    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_set_user_data;
    }

    @Override
    protected void initView(View view, Intent data) {
        PercentRelativeLayout changePortrait = $(R.id.user_data_change_portrait);
        changePortrait.setOnClickListener(this);
        mPortrait = $(R.id.user_data_portrait);
        mNameEt = $(R.id.user_data_name);
        mSex = $(R.id.user_data_sex);
        mMan = $(R.id.user_data_man);
        mWoman = $(R.id.user_data_woman);
        mAge = $(R.id.user_data_age);
        mBirth = $(R.id.user_data_birthday);
        mBirth.setOnClickListener(this);
        // With no intent, the fields keep their layout defaults and the birthday values stay 0.
        if (data != null) {
            String name = data.getStringExtra("UserNickName");
            String sex = data.getStringExtra("UserSex");
            String birth = data.getStringExtra("UserBirthday");
            LogUtil.i("birthStr=" + birth);
            initUserData(name, sex, birth);
        }

    }

    @Override
    protected void toDo(Intent data) {
        super.toDo(data);
        checkAndSetPortrait();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorCustomAccent, typedValue, true);

        Drawable drawableMan = DrawableUtil.tintDrawable(this, typedValue.data, android.R.color.transparent,
                R.drawable.settings_sex_checked, R.drawable.settings_sex_checked); //着色图片
        mMan.setCompoundDrawablesWithIntrinsicBounds(drawableMan, null, null, null);
        Drawable drawableWoman = DrawableUtil.tintDrawable(this, typedValue.data, android.R.color.transparent,
                R.drawable.settings_sex_checked, R.drawable.settings_sex_checked); //着色图片
        mWoman.setCompoundDrawablesWithIntrinsicBounds(drawableWoman, null, null, null);
    }

    public void checkAndSetPortrait() {
        // The stored path defaults to an empty string, which selects the built-in portrait.
        String imagePath = (String) SpHelper.getInstance().get("UserPortraitPath", "");
        LogUtil.i("checkAndSetPortrait imagePath 1=" + imagePath);
        if (TextUtils.isEmpty(imagePath) || !App.isLogin()) {
            mPortrait.setImageResource(R.drawable.user_center_portrait);
        } else {   // 如果图片存在，则获取本地图片
            // decodeFile gives null for a missing or unreadable file, so the default image is
            // shown then.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                mPortrait.setImageBitmap(bitmap);
            } else {
                mPortrait.setImageResource(R.drawable.user_center_portrait);
            }
        }
    }

    private void initUserData(String name, String sex, String birth) {
        mNameEt.setText(name);
        // Codes match saveUserData: "-1" none, "1" man, "0" woman; any other value leaves the
        // group as the layout set it.
        if (TextUtils.equals(sex, "-1")) {
            mSex.clearCheck();
        } else if (TextUtils.equals(sex, "1")) {
            mMan.setChecked(true);
        } else if (TextUtils.equals(sex, "0")) {
            mWoman.setChecked(true);
        }
        mBirth.setText(birth);
        try {
            // Fixed positions need four year digits, then a one-character unit, then two-digit
            // month and day, each followed by one unit character. A null, short or non-numeric
            // text throws and is caught, so the age stays unset and any values parsed before the
            // failure are kept.
            birthYear = Integer.parseInt(birth.substring(0, 4));
            birthMonth = Integer.parseInt(birth.substring(5, 7));
            birthDay = Integer.parseInt(birth.substring(8, 10));
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            // Age counts whole months and ignores the day. Example: a year gap of 24 with birth
            // month 5 and current month 3 gives months 3 + 12 - 5 = 10 and years 23.
            int years = year - birthYear;
            int months;
            if (month > birthMonth) {
                months = month - birthMonth;
            } else if (month < birthMonth) {
                months = month + 12 - birthMonth;
                years--;
            } else {
                months = 0;
            }
            // A zero month part shows years only, and a zero year part shows months only.
            if (months == 0) {
                mAge.setText(years + "岁");
                LogUtil.i("birth3=" + years + "岁");
            } else {
                if (years == 0) {
                    mAge.setText(months + "个月");
                } else {
                    mAge.setText(years + "岁" + months + "个月");
                }
                LogUtil.i("birth4=" + years + "岁" + months + "个月");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void singleClick(View v) {
        super.singleClick(v);
        // toolbar_right_layout is the toolbar's right item, which starts the save.
        switch (v.getId()) {
            case R.id.user_data_change_portrait:
                choosePicture();
                break;
            case R.id.user_data_birthday:
                setBirthday();
                break;
            case R.id.toolbar_right_layout:
                saveUserData();
                break;
        }
    }


    private void setBirthday() {
        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date unless a parsed birthday overrides it below.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                StringBuilder date = new StringBuilder();
                // Month and day are padded to two digits so the text keeps the fixed layout that
                // initUserData reads.
                String month = String.valueOf(monthOfYear + 1);
                if (monthOfYear + 1 < 10) {
                    month = "0" + month;
                }
                String day = String.valueOf(dayOfMonth);
                if (dayOfMonth < 10) {
                    day = "0" + day;
                }
                date.append(year).append(getString(R.string.strYear)).append(month).append(getString(R.string.strMonth))
                        .append(day).append(getString(R.string.strDayOfMonth));
                mBirth.setText(date.toString());
                Calendar calendar = Calendar.getInstance();
                int todayYear = calendar.get(Calendar.YEAR);
                int todayMonth = calendar.get(Calendar.MONTH) + 1;
                int years = todayYear - year;
                int months;
                // Same month arithmetic as initUserData, but it uses the picked month and resource
                // strings for the age units.
                if (todayMonth > Integer.parseInt(month)) {
                    months = todayMonth - Integer.parseInt(month);
                } else if (todayMonth < Integer.parseInt(month)) {
                    months = todayMonth + 12 - Integer.parseInt(month);
                    years--;
                } else {
                    months = 0;
                }
                if (months == 0) {
                    mAge.setText(years + getString(R.string.strYearOfAge));
                } else {
                    if (years == 0) {
                        mAge.setText(months + getString(R.string.strMonthOfYear));
                    } else {
                        mAge.setText(years + getString(R.string.strYearOfAge) + months
                                + getString(R.string.strMonthOfYear));
                    }
                }
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Future dates cannot be picked, so the derived age is never negative.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.getDatePicker().setMinDate(-2209017600000L);
        // Replaces the constructor's today defaults with the stored birthday, if one was read; the
        // picker month is 0-based, hence the -1.
        if (birthYear != 0) {
            datePickerDialog.getDatePicker().init(birthYear, birthMonth - 1, birthDay, null);
        }
        datePickerDialog.show();
    }

    private void saveUserData() {
        // Every space is removed, not only the outer ones, before the two-character minimum is
        // checked.
        final String name = mNameEt.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(name) || name.length() < 2){
            ToastUtil.show(getString(R.string.strNeed2Words));
            return;
        }
        // "-1" is sent when neither button is checked.
        String sex = "-1";
        if (mSex.getCheckedRadioButtonId() == R.id.user_data_woman) {
            sex = "0";
        } else if (mSex.getCheckedRadioButtonId() == R.id.user_data_man) {
            sex = "1";
        }
        final String finalSex = sex;

        // Age is sent as the displayed text, units included.
        final String age = mAge.getText().toString().trim();
        String birth = mBirth.getText().toString().trim();
        // The text must contain all three unit strings: on an empty birthday indexOf returns -1
        // and substring throws. The +1 steps over each unit string, which assumes each is one
        // character long.
        final String year = birth.substring(0, birth.indexOf(getString(R.string.strYear)));
        final String month = birth.substring(birth.indexOf(getString(R.string.strYear)) + 1, birth.indexOf(getString(R.string.strMonth)));
        final String day = birth.substring(birth.indexOf(getString(R.string.strMonth)) + 1, birth.indexOf(getString(R.string.strDayOfMonth)));

        Map<String, Object> mapParam = MapUtil.buildMap();
        mapParam.put("nickname", name);
        mapParam.put("birthyear", year);
        mapParam.put("birthmonth", month);
        mapParam.put("birthday", day);
        mapParam.put("sex", sex);
        mapParam.put("age", age);
        Observable<Object> observable = NetService.getApiService().modifyUserData(mapParam);
        NetService.subscribe(observable, new BaseObserver<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                // Success clears the retry count so a later failure gets its full retries again.
                mCountSaveUserData = 0;
                SpHelper.getInstance().put("UserNickName", name);
                SpHelper.getInstance().put("UserSex", finalSex);
                SpHelper.getInstance().put("UserAge", age);

                String monthStr = month;
                // Pads a single-digit month or day before storing, so the stored text keeps the
                // layout initUserData parses. Example: "5" becomes "05", and "05" parses to 5 and
                // also becomes "05".
                if (Integer.parseInt(month) < 10) {
                    monthStr = "0" + Integer.parseInt(month);
                }
                String dayStr = day;
                if (Integer.parseInt(dayStr) < 10) {
                    dayStr = "0" + Integer.parseInt(dayStr);
                }
                SpHelper.getInstance().put("UserBirthday", year + getString(R.string.strYear) + monthStr + getString(R.string.strMonth) + dayStr + getString(R.string.strDayOfMonth));
                // Updates the app-wide nickname as well as the stored copy.
                App.sUserNickName = name;
                ToastUtil.show(getString(R.string.toastSaveSuccess));
                Intent intent = new Intent();
                intent.putExtra("UserNickName", name);
                // setImageToView also uses 1826, so the caller tells the two apart by the extra it
                // finds.
                setResult(1826, intent);
                finish();
            }

            // Reruns the whole save, which reads the fields again, three times at most.
            @Override
            public void onFail(String msg) {
                // 保存失败时重新提交
                if (mCountSaveUserData <= 2) {
                    mCountSaveUserData++;
                    saveUserData();
                } else {
                    // After the base handling the counter is reset so the next tap starts a fresh
                    // series of retries.
                    super.onFail(msg);
                    mCountSaveUserData = 0;
                }
            }
        });
    }


    private void choosePicture() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through with no action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // The album result carries the chosen image's Uri, which goes to the crop
                    // step.
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:
                    // A crop result without data is ignored and the portrait is left unchanged.
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
            }
        }
    }


    protected void startPhotoZoom(Uri uri) {
        // Kept for setImageToView, which passes it to PhotoUtils.toRoundBitmap with the cropped
        // bitmap.
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Asks the crop activity to return the 1:1, 300 by 300 bitmap in the result extras under
        // "data" instead of writing it to a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    protected void setImageToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // Reads the bitmap that the crop request asked for through return-data.
            Bitmap photo = extras.getParcelable("data");
            photo = PhotoUtils.toRoundBitmap(photo, tempUri);
            // Shows the new portrait at once, before the upload finishes.
            mPortrait.setImageBitmap(photo);
            uploadPic(photo);
            Intent intent = new Intent();
            // The bitmap is returned to the caller under "UserPortraitDrawable" with the same code
            // used after a save.
            intent.putExtra("UserPortraitDrawable", photo);
            setResult(1826, intent);
        }
    }

    private void uploadPic(Bitmap bitmap) {
        // The file name holds the user id, so each user keeps a single portrait file. An empty
        // path means saving failed, and then nothing is uploaded.
        final String imagePath = PhotoUtils.savePhoto(bitmap, FileUtil.IMAGE_DIR, "portrait_" + App.sUserId);
        if (!TextUtils.isEmpty(imagePath)) {

            // 上传头像图片，成功后保存本地路径
            File portraitImage = new File(imagePath); // 创建一个文件
            // Each text field goes as its own plain-text part next to the file part.
            RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), App.sUserId);
            RequestBody token = RequestBody.create(MediaType.parse("text/plain"), App.sToken);
            RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), "YOUR_APP_ID");
            RequestBody appKey = RequestBody.create(MediaType.parse("text/plain"), "YOUR_APP_KEY");
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), portraitImage);
            // 最后创建一个MultipartBody.Part
            MultipartBody.Part part = MultipartBody.Part.createFormData("userfile", portraitImage.getName(),
                    requestBody);
            Observable<Object> observable = NetService.getApiService().uploadFile(uid, token, appId, appKey, part);
            NetService.subscribe(observable, new BaseObserver<Object>(this) {
                @Override
                public void onSuccess(Object data) {
                    ToastUtil.show(getString(R.string.toastUploadSuccess));
                    LogUtil.i("portrait upload success。" + data.toString() + ";local save imagePath=" + imagePath);
                    // The path is stored only once the upload succeeds, so checkAndSetPortrait
                    // loads it on later visits.
                    SpHelper.getInstance().put("UserPortraitPath", imagePath);
                    App.sUserPortraitPath = imagePath;
                }
            });
        }
    }

    @Override
    public String getToolbarTitle() {
        // Toolbar texts; the right title labels the item that triggers saveUserData.
        return getString(R.string.strPersonalProfile);
    }

    @Override
    public String getToolbarRightTitle() {
        return getString(R.string.strSave);
    }
}
