package cn.talraro.mokaokuaiji.user.message.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.RecyclerViewDivider;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.user.message.adapter.MessageAdapter;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;
import cn.talraro.mokaokuaiji.user.message.component.BackSlidingButtonView;
import cn.talraro.mokaokuaiji.user.message.component.MessageBackRecyclerView;
import cn.talraro.mokaokuaiji.user.message.component.SlidingButtonView;
import cn.talraro.mokaokuaiji.user.message.database.MessageDB;
import cn.talraro.mokaokuaiji.user.message.listener.IonSlidingViewClickListener;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Messages
 */
public class MessageListFragment extends BaseFragment implements SlidingButtonView.IonSlidingButtonListener, IonSlidingViewClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    @Override
    public void onItemClick(Object holder) {

    }

    private static final int REFRESH_STATUS = 0;
    private int j = 0;
    MessageBackRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    List<MessageBean> mMessageBeanList;
    public float downX;
    public float downY;
    public float screenWidth;
    public float screenHeight;
    public float mStartX = 50;
    public final int sDuration = 300;
    float recyclerViewDownX;
    public View decorView;
    public boolean mCanMoveRightReturn = true;
    MessageAdapter mMessageAdapter;
    // Retries of a failed request, three at most before the base failure handling.
    private int mCountInitMessage = 0;

    /**
     * The row the gesture's last event went to: a cancel, whose coordinates are not the row's, goes
     * there too
     */
    private BackSlidingButtonView mTouchedRow;

    /**
     * 当前打开菜单的View
     */
    private SlidingButtonView mMenu = null;

    /**
     * Message table name
     */
    private final String TABLE_NAME_MESSAGE = "table_user_messages";

    /**
     * Inflate view
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mSwipeRefreshLayout = $(view, R.id.swipeRefreshLayout);
        mRecyclerView = $(view, R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getHoldingActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //Set refresh action
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //Set color scheme
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        decorView = getHoldingActivity().getWindow().getDecorView();
        //Obtain the screen size in pixels
        DisplayMetrics dm = new DisplayMetrics();
        getHoldingActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // These are raw pixels of the default display, not dp.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Load the cached messages
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the cached list is shown on creation. The server is asked only on pull to refresh.
        readMessages();
    }

    /**
     * Read the cached message list and show it sorted by id
     */
    private void readMessages() {

        try {
            // This is the same list object as App.sMessageBeanList, not a copy, so the sort here
            // and the later clear and addAll also change the app-wide cache.
            mMessageBeanList = App.sMessageBeanList;
            Collections.sort(mMessageBeanList, new Comparator<MessageBean>() {
                @Override
                public int compare(MessageBean o1, MessageBean o2) {
                    // Ids must parse as integers. A non-numeric or null id throws here, the catch
                    // below swallows it, and no adapter is set on the list.
                    return Integer.parseInt(o1.getId()) - Integer.parseInt(o2.getId());
                }
            });

            mMessageAdapter = new MessageAdapter(mMessageBeanList, this, this);
            mRecyclerView.setAdapter(mMessageAdapter);
            mRecyclerView.addItemDecoration(new RecyclerViewDivider(getHoldingActivity(), LinearLayoutManager.HORIZONTAL, R.drawable.shape_recycler_divider));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * RecyclerView onClick listeners
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {

        //If menu is opened, close it on clicking on the ItemView
        if (menuIsOpen()) {
            // While a row's menu is open, a tap only closes it; the message is not opened until
            // the next tap.
            closeMenu();
        } else {
            MessageBean bean = mMessageBeanList.get(position);

            //If Unread
            setMessageRead(bean, position);

            //Switch to the MessageFragment
            openMessageFragment(bean);
        }
    }

    /**
     * Mark an unread message as read
     *
     * @param bean
     * @param position
     */
    private void setMessageRead(final MessageBean bean, final int position) {

        // Only messages with read flag "0" and a non-empty id are reported. On error or failure
        // the row simply stays unread.
        if (TextUtils.equals(bean.getIsRead(), "0")) {
            if (!TextUtils.isEmpty(bean.getId())) {

                /**
                 * Commit data to server
                 */
                Map<String, Object> markReadMap = MapUtil.buildMap();
                markReadMap.put("id", bean.getId());

                Observable markMessageHasReadObservable = NetService.getApiService().setMessageHasRead(markReadMap);
                NetService.subscribe(markMessageHasReadObservable, new BaseObserver<Object>(getHoldingActivity(), false) {
                    @Override
                    public void onSuccess(Object data) {

                        //Update message list
                        mMessageBeanList.get(position).setIsRead("1");
                        mMessageAdapter.notifyDataSetChanged();

                        //Update the DB, after the read mark: the write runs on its own thread
                        MessageDB messageDb = MessageDB.init(getHoldingActivity(), TABLE_NAME_MESSAGE);
                        messageDb.insertOrUpdate(bean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        }
    }

    /**
     * Open the MessageFragment with MessageBean as the parameter
     *
     * @param bean
     */
    private void openMessageFragment(MessageBean bean) {

        FragmentManager fragmentManager = getHoldingActivity().getSupportFragmentManager();  //Get FragmentManager
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //Fragment.newInstance
        transaction.add(R.id.fl_contact_message, MessageFragment.newInstance(bean), "MessageFragment");
        // The list is hidden rather than replaced, so this fragment and its adapter stay alive
        // under the detail view.
        transaction.hide(this);
        // This commits even after the activity has saved its state, so the transaction can be lost
        // if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * RecyclerView onDeleteBtnClick listeners
     *
     * @param view
     * @param position
     */
    @Override
    public void onDeleteBtnClick(View view, final int position) {

        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNotLogin));
        } else {

            final MessageBean bean = mMessageBeanList.get(position);

            /**
             * Commit data to server
             */
            Map<String, Object> deleteMessageMap = MapUtil.buildMap();
            deleteMessageMap.put("id", bean.getId());

            Observable deleteMessageObservable = NetService.getApiService().deleteMessage(deleteMessageMap);
            NetService.subscribe(deleteMessageObservable, new BaseObserver<Object>(getHoldingActivity()) {
                @Override
                public void onSuccess(Object data) {

                    //Update the DB
                    MessageDB messageDb = MessageDB.init(getHoldingActivity(), TABLE_NAME_MESSAGE);
                    // The local row is deleted only after the server confirms, so a failed request
                    // leaves both the list and the DB unchanged.
                    messageDb.delData("msg_id=?", bean.getId());
                    //Remove data
                    mMessageBeanList.remove(position);
                    mMessageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Whether moving right returns
     *
     * @return
     */
    public boolean canMoveRightReturn() {

        return mCanMoveRightReturn;
    }

    /**
     * Move Right Return
     */
    public void setCanMoveRightReturn(boolean canMoveRightReturn) {
        mCanMoveRightReturn = canMoveRightReturn;
    }

    /**
     * Forward the touch event to the row of the list the gesture went down on
     *
     * @param event
     * @return
     */
    public boolean onTouch(MotionEvent event) {

        //1. Open the menu
        //2. Recyclerview move right
        int[] location = new int[2];
        mRecyclerView.getLocationOnScreen(location);
        // The event holds the coordinates of the row Android gives the gesture to (the one it went
        // down on), so its screen position less its own is that row's corner, wherever the finger is.
        // The list's location moves with the window that a drag from the left edge moves (touch
        // coordinates don't) and is rounded to whole pixels: the window's offset is added back and
        // the row is looked up a pixel inside its corner.
        final BackSlidingButtonView childView = event.getAction() == MotionEvent.ACTION_CANCEL ? mTouchedRow
                : (BackSlidingButtonView) mRecyclerView.findChildViewUnder(
                event.getRawX() - event.getX() - location[0] + decorView.getTranslationX() + 1,
                event.getRawY() - event.getY() - location[1] + 1);
        mTouchedRow = childView;

        return childView.onTouchEvent(event);
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Only one open menu is tracked. A newly opened row replaces the previous reference.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            // Touching a different row closes the open menu. Touching the open row itself leaves
            // it alone.
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * Close Menu
     */
    public void closeMenu() {
        // Precondition: a menu is open. Callers check menuIsOpen() first, because mMenu is null
        // otherwise.
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * isOpen
     *
     * @return
     */
    public Boolean menuIsOpen() {

        if (mMenu != null) {
            return true;
        }

        return false;
    }

    /**
     * Load messages
     */
    private void initMessage() {

        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNotLogin));
            // onRefresh has already turned the spinner on, so it must be stopped on every exit
            // path.
            mSwipeRefreshLayout.setRefreshing(false);
        } else {

            /**
             * Commit data to server
             */
            Map<String, Object> getMessagesMap = MapUtil.buildMap();
            Observable messagesObservable = NetService.getApiService().getMessages(getMessagesMap);
            NetService.subscribe(messagesObservable, new BaseObserver<List<MessageBean>>(getHoldingActivity(), false) {
                @Override
                public void onSuccess(List<MessageBean> data) {
                    mCountInitMessage = 0;

                    //Sort by id
                    Collections.sort(data, new Comparator<MessageBean>() {
                        @Override
                        public int compare(MessageBean o1, MessageBean o2) {
                            return Integer.parseInt(o1.getId()) - Integer.parseInt(o2.getId());
                        }
                    });

                    MessageDB messageDb = MessageDB.init(getHoldingActivity(), TABLE_NAME_MESSAGE);
                    // The server list is stored in the DB before the screen is updated, so the
                    // cache holds the fetched order.
                    messageDb.insertOrUpdate(data);

                    //Update message list
                    mMessageBeanList.clear();
                    mMessageBeanList.addAll(data);
                    mMessageAdapter.notifyDataSetChanged();

                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e(e.toString());
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFail(String msg) {
                    // A failure reply issues the whole request again, three times at most; then the
                    // failure shows and the spinner stops.
                    if (mCountInitMessage <= 2) {
                        mCountInitMessage++;
                        initMessage();
                    } else {
                        super.onFail(msg);
                        mCountInitMessage = 0;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Pull to refresh messages
     */
    @Override
    public void onRefresh() {
        // The spinner is set explicitly so it also shows when this is called from code rather than
        // a swipe.
        mSwipeRefreshLayout.setRefreshing(true);
        initMessage();
    }

    /**
     * Load fragment layout
     */
    @Override
    protected int bindFragmentLayout() {
        return R.layout.fragment_message_list;
    }

}
