package cn.talraro.mokaokuaiji.examdatecity.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.component.RecyclerViewDivider;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.examdatecity.adapter.CityAdapter;
import cn.talraro.mokaokuaiji.examdatecity.bean.CityBean;
import cn.talraro.mokaokuaiji.examdatecity.component.CityBackRecyclerView;
import cn.talraro.mokaokuaiji.examdatecity.component.CityNameItemDecoration;
import cn.talraro.mokaokuaiji.examdatecity.listener.OnCityItemClickListener;
import cn.talraro.mokaokuaiji.examdatecity.util.DBManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own city-list listener and location listener, so CityAdapter and AMapLocationClient
 * call back into this activity directly.
 */
public class ExamDateAndCityActivity extends BaseActivity implements OnCityItemClickListener,
        AMapLocationListener {

    DBManager dbManager;

    /**
     * Starts empty so initCityData loads from the database only on its first run; afterwards it
     * holds the list returned by getAllCities.
     */
    List<CityBean> cityList = new ArrayList<>();
    private TextView mCityNowIn;
    private TextView mCityBJ;
    private TextView mCitySH;
    private TextView mCityGZ;
    private TextView mCitySZ;
    private GridLayout mHotCityLayout;
    private TextView mHotCityTitle;
    private TextView mGuessCityTitle;
    private TextView mCheckOtherCityTitle;
    private TextView mOtherCityTitle;

    /**
     * City that saveData writes; it may be empty when nothing was saved, located or tapped.
     */
    private String mCitySelected;

    public AMapLocationClient mLocationClient;//定位发起端
    public AMapLocationClientOption mLocationOption = null;//定位参数

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this location request.
     */
    private static final int REQUEST_PERMISSION_LOCATION_CODE = 0x02;
    private TextView mGrayBlock;
    private CityBackRecyclerView mCityRecyclerView;
    private DatePicker mDatePicker;

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_exam_date;
    }

    @Override
    protected void initView(View view, Intent intent) {
        mCityNowIn = $(R.id.tv_city_now_in);
        mCityBJ = $(R.id.tv_hot_city_beijing);
        mCitySH = $(R.id.tv_hot_city_shanghai);
        mCityGZ = $(R.id.tv_hot_city_guangzhou);
        mCitySZ = $(R.id.tv_hot_city_shenzhen);
        mGuessCityTitle = $(R.id.tv_guess_city);
        mCheckOtherCityTitle = $(R.id.tv_check_other_city);

        // Hot-city taps reach singleClick through this activity as the click listener.
        mCityBJ.setOnClickListener(this);
        mCitySH.setOnClickListener(this);
        mCityGZ.setOnClickListener(this);
        mCitySZ.setOnClickListener(this);

        mHotCityTitle = $(R.id.tv_hot_city);
        mHotCityLayout = $(R.id.gl_hot_city);

        mOtherCityTitle = $(R.id.tv_check_other_city);

        mGrayBlock = $(R.id.city_gray_block);
        mDatePicker = $(R.id.exam_date_picker);

        //设置DatePicker分割线的颜色和高度
        setDatePickerDividerColorAndHeight();

        // The saved city picks the path: empty means no choice yet, so the title switches to
        // guessing and a location lookup starts; otherwise the saved name is shown.
        mCitySelected = (String) SpHelper.getInstance().get("examCity", "");
        mCityNowIn.setText(mCitySelected);
        if (TextUtils.isEmpty(mCitySelected)) {
            mGuessCityTitle.setText(getString(R.string.strGuessCity));
            checkLocationPermission();
        } else {
            mGuessCityTitle.setText(getString(R.string.strSelectCity));
        }

        initCityData();

    }

    private void initCityData() {
        try {
            // Guard so the recycler setup and database read happen only while cityList is still
            // empty.
            if (cityList.size() <= 0) {
                mCityRecyclerView = $(R.id.city_recycler);
                mCityRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                mCityRecyclerView.setNestedScrollingEnabled(false);
                dbManager = new DBManager(this);
                // copyDBFile runs before getAllCities; if either throws, the catch only logs,
                // cityList keeps its previous value and the recycler is left without an adapter.
                dbManager.copyDBFile();
                cityList = dbManager.getAllCities();
                mCityRecyclerView.setAdapter(new CityAdapter(cityList, this));
                // The name decoration gets the same list instance the adapter shows.
                mCityRecyclerView.addItemDecoration(new CityNameItemDecoration(this, cityList));
                mCityRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.shape_recycler_divider));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void toDo(Intent intent) {
        super.toDo(intent);
        Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        // 1000*60*60*24 is 86,400,000 ms, which fits in an int; multiplying by 999L switches to
        // long, so the max date is now plus 86,313,600,000 ms, or 999 days.
        mDatePicker.setMaxDate(calendar.getTimeInMillis() + 1000 * 60 * 60 * 24 * 999L);
        // The minimum is one second before now, so today stays selectable.
        mDatePicker.setMinDate(calendar.getTimeInMillis() - 1000);
        // The default 19700101 is in the past, so with no saved date the clamp below opens the
        // picker on today.
        String examDate = (String) SpHelper.getInstance().get("examDate", "19700101");
        LogUtil.i("examDate=" + examDate);

        SimpleDateFormat iso8601 = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
        try {
            // A malformed string throws ParseException, which is only logged and leaves the picker
            // on its default date.
            long time = iso8601.parse(examDate).getTime();
            LogUtil.i("time=" + time);
            // Dates before the minimum are raised to it; for example, a saved date from last month
            // becomes now minus one second, so the picker shows today.
            if (time < calendar.getTimeInMillis() - 1000) time = calendar.getTimeInMillis() - 1000;
            calendar.setTimeInMillis(time);
            // Calendar's month is 0-based, matching what init expects; the null listener means the
            // picked date is only read when saving.
            mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setDatePickerDividerColorAndHeight() {

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // With resolveRefs true, typedValue.data ends up holding the resolved colour value of
        // colorCustomPrimary.
        theme.resolveAttribute(R.attr.colorCustomPrimary, typedValue, true);

        // Assumes the spinner layout: the DatePicker's first child is a LinearLayout whose first
        // child is a LinearLayout holding only NumberPickers; any other hierarchy makes these
        // casts throw.
        LinearLayout rootLayout = (LinearLayout) mDatePicker.getChildAt(0);
        LinearLayout childLayout = (LinearLayout) rootLayout.getChildAt(0);
        for (int i = 0; i < childLayout.getChildCount(); i++) {
            NumberPicker np = (NumberPicker) childLayout.getChildAt(i);

            // Reflection reaches NumberPicker's private divider fields; field names are unique in
            // a class, so each loop stops at its first match.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(np, new ColorDrawable(typedValue.data));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            for (Field pf1 : pickerFields) {
                if (pf1.getName().equals("mSelectionDividerHeight")) {
                    pf1.setAccessible(true);
                    try {
                        // The same divider colour and the int 2 are applied to each picker column
                        // in turn.
                        pf1.set(np, 2);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
        }

    }

    @Override
    protected void singleClick(View v) {
        super.singleClick(v);
        // Hot-city buttons overwrite mCitySelected before saving, while the current-city text and
        // the toolbar button save whatever mCitySelected already holds.
        switch (v.getId()) {
            case R.id.tv_city_now_in:
                //save to SP
                saveData();
                break;
            case R.id.tv_hot_city_beijing:
                mCitySelected = getString(R.string.strBeijing);
                saveData();
                break;
            case R.id.tv_hot_city_shanghai:
                mCitySelected = getString(R.string.strShanghai);
                saveData();
                break;
            case R.id.tv_hot_city_guangzhou:
                mCitySelected = getString(R.string.strGuangzhou);
                saveData();
                break;
            case R.id.tv_hot_city_shenzhen:
                mCitySelected = getString(R.string.strShenzhen);
                saveData();
                break;
            case R.id.toolbar_right_layout:
                saveData();
                break;
        }
    }

    private void saveData() {
        StringBuilder date = new StringBuilder();
        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth() + 1;
        int day = mDatePicker.getDayOfMonth();
        date.append(year);
        if (month < 10) {
            date.append("0").append(month);
        } else {
            date.append(month);
        }
        if (day < 10) {
            date.append("0").append(day);
        } else {
            date.append(day);
        }
        // Both values go to SpHelper and into the result Intent under the same keys before the
        // activity closes; the city may be an empty string.
        SpHelper.getInstance().put("examDate", date.toString());
        SpHelper.getInstance().put("examCity", mCitySelected);
        Intent intent = new Intent();
        intent.putExtra("examDate", date.toString());
        intent.putExtra("examCity", mCitySelected);
        setResult(3746, intent);

        finish();
    }

    @Override
    public String getToolbarRightTitle() {
        return getString(R.string.strSave);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.strExamDate);
    }

    /**
     * Left empty; row choices arrive through onClick(CityBean) instead.
     */
    @Override
    public void onItemClick(Object holder) {
    }

    /**
     * X of the last ACTION_DOWN seen by onTouch; reset to mScreenWidth on ACTION_UP.
     */
    float recyclerViewDownX;

    @Override
    public void onClick(CityBean data) {
        // A tapped list row selects its city and saves at once, together with the current picker
        // date.
        mCitySelected = data.getName();
        saveData();
    }

    @Override
    public boolean onTouch(MotionEvent event) {

        // While right-swipe return is enabled, touches starting within 50 pixels of the left edge
        // are handed to mCityRecyclerView and its result is returned; all other events fall
        // through to the activity's onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recyclerViewDownX = event.getX();
            if (isMoveRightReturn() && recyclerViewDownX < 50) {
                return mCityRecyclerView.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isMoveRightReturn() && mDownX < 50) {
                return mCityRecyclerView.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isMoveRightReturn() && recyclerViewDownX < 50) {
                // The reset puts the stored x outside the 50 pixel zone, so a following ACTION_UP
                // without a new ACTION_DOWN is not forwarded.
                recyclerViewDownX = mScreenWidth;
                return mCityRecyclerView.onTouchEvent(event);
            } else {
                recyclerViewDownX = mScreenWidth;
            }
        }

        return super.onTouchEvent(event);
    }

    //定位回调函数
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {

            // Error code 0 means success; any other code shows the unknown text and clears
            // mCitySelected, so a later save stores an empty city.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                mCityNowIn.setText(aMapLocation.getCity());
                mCitySelected = aMapLocation.getCity();
                LogUtil.i("AMapLocation City:" + aMapLocation.getCity());
                // Tapping the current-city text saves it only after this listener is set by a
                // successful fix.
                mCityNowIn.setOnClickListener(this);
            } else {
                LogUtil.i("errInfo:" + aMapLocation.getErrorInfo());
                mCityNowIn.setText(getString(R.string.strUnknown));
                mCitySelected = "";
            }
        }
    }

    //定位参数
    public void initLocationClient() {
        LogUtil.i("resume initLocationClient()");
        //初始化AMapLocationClient,并且绑定监听器
        mLocationClient = new AMapLocationClient(this);
        //声明定位回调监听器
        mLocationClient.setLocationListener(this);

        mLocationOption = new AMapLocationClientOption();
        //低功耗定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        //只定位一次
        mLocationOption.setOnceLocation(true);
        // Together with setOnceLocation this makes a one-shot request, so onLocationChanged
        // reports one result per start.
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();

        LogUtil.i("mLocationClient==null? " + (mLocationClient == null));
    }

    /**
     * 获取地理位置权限
     */
    private void checkLocationPermission() {
        //判断当前Activity是否已经获得了该权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSION_LOCATION_CODE);

        } else {
            // Below Android M the permission is granted at install time, so the client starts here
            // directly, as it also does when the permission is already held.
            initLocationClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_LOCATION_CODE) {
            // A denial or empty result leaves location off, and the current-city text keeps what
            // initView set.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意
                initLocationClient();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if a location lookup was started, hence the null check; the
        // listener is removed before stopping and destroying the client.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
