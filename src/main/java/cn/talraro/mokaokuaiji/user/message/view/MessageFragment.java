/*
 * Shows one message's content and date together with the user's nickname, and on back closes
 * itself and returns to the message list. newInstance packs a bean's fields into the arguments,
 * and initView keeps those arguments and the host as a BackHandledInterface. onActivityCreated
 * fills the text views from the arguments. onStart registers the fragment with the host, so the
 * host's back handling calls onBackPressed here, which removes this fragment, shows or creates the
 * list and unregisters.
 */
package cn.talraro.mokaokuaiji.user.message.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;
import cn.talraro.mokaokuaiji.user.message.listener.BackHandledInterface;

public class MessageFragment extends BaseFragment {

    private static final String MSG_CONTENT = "message_content";
    private static final String MSG_ID = "message_id";
    private static final String MSG_UID = "message_user_id";
    private static final String MSG_HAS_READ = "message_has_read";
    private static final String MSG_DATELINE = "message_dateline";
    Bundle arguments;
    protected BackHandledInterface mBackHandledInterface;
    private TextView mMsgName;
    private TextView mMsgContent;
    private TextView mMsgDate;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        arguments = getArguments();
        mMsgName = $(view, R.id.msg_name);
        mMsgContent = $(view, R.id.msg_content);
        mMsgDate = $(view, R.id.msg_date);

        if (!(((ContactMessageActivity) getActivity()) instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            // onStart and onBackPressed dereference this field, so it has to be set before either
            // runs.
            this.mBackHandledInterface = (ContactMessageActivity) this.getActivity();
        }
    }

    public static MessageFragment newInstance(MessageBean bean) {
        MessageFragment fragment = new MessageFragment();

        Bundle bundle = new Bundle();
        // Each field is stored as a string under its own key, and onActivityCreated reads them
        // back with the same keys.
        bundle.putString(MSG_UID, bean.getUid());
        bundle.putString(MSG_ID, bean.getId());
        bundle.putString(MSG_CONTENT, bean.getContent());
        bundle.putString(MSG_DATELINE, bean.getDateline());
        bundle.putString(MSG_HAS_READ, bean.getIsRead());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // arguments is null when the fragment was created without arguments, and then the views
        // keep their layout text.
        if (arguments != null) {
            String msgId = arguments.getString(MSG_ID);
            String msgContent = arguments.getString(MSG_CONTENT);
            String msgDateline = arguments.getString(MSG_DATELINE);
            String msgUid = arguments.getString(MSG_UID);
            String isRead = arguments.getString(MSG_HAS_READ);

            // The name shown is the logged-in user's nickname from App, not the uid stored in the
            // arguments.
            mMsgName.setText(App.sUserNickName);
            mMsgContent.setText(msgContent);
            mMsgDate.setText(msgDateline);
        }
    }

    @Override
    protected int bindFragmentLayout() {
        return R.layout.fragment_message_page;
    }

    /**
     * please use FragmentTransaction.commitAllowingStateLoss() instead of
     * FragmentTransaction.commit() to avoid java.lang.IllegalStateException:
     * Can not perform this action after onSaveInstanceState. but will also cause the
     * transition (i.e. animation) to be destroyed. Have to live with it...
     */
    protected boolean onBackPressed() {
        FragmentTransaction transaction = getHoldingActivity().getSupportFragmentManager().beginTransaction();
        Fragment messageFragment = getHoldingActivity().getSupportFragmentManager().findFragmentByTag("MessageFragment");
        Fragment messageListFragment = getHoldingActivity().getSupportFragmentManager().findFragmentByTag
                ("message_list_fragment");

        // The fragment is removed only while it is visible; a hidden one is left in place.
        if (messageFragment != null && !messageFragment.isHidden()) {
            transaction.remove(messageFragment);
        }
        // If the list was never added, it is created here under the same tag that toggleFragment
        // uses, so later tab switches find it.
        if (messageListFragment != null) {
            transaction.show(messageListFragment);
        } else {
            transaction.add(R.id.fl_contact_message, new MessageListFragment(), "message_list_fragment");
        }
        transaction.commitAllowingStateLoss();
        // After unregistering, the next back press goes to the host's default handling until
        // another MessageFragment starts.
        mBackHandledInterface.setSelectedFragment(null);
        // This method returns true in every case, so the host does not also pop its back stack for
        // this press.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering on every start makes this detail fragment the back handler again each time
        // it comes back to the foreground.
        mBackHandledInterface.setSelectedFragment(this);
    }
}
