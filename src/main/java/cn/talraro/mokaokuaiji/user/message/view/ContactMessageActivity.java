package cn.talraro.mokaokuaiji.user.message.view;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.user.message.listener.BackHandledInterface;

public class ContactMessageActivity extends BaseActivity implements BackHandledInterface, RadioGroup
        .OnCheckedChangeListener {
    private static final String TAG_CONTACT = "contact_fragment";
    private static final String TAG_MESSAGE_LIST = "message_list_fragment";
    private RadioGroup mRadioGroup;
    /**
     * The detail fragment currently taking back presses, or null when back follows the normal
     * path.
     */
    private MessageFragment mBackHandledFragment;

    @Override
    public void setSelectedFragment(MessageFragment selectedFragment) {
        this.mBackHandledFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The detail fragment's onBackPressed returns true, so while one is registered it consumes
        // the press; otherwise the back stack is popped, or super handles it when the stack is
        // empty.
        if (mBackHandledFragment == null || !mBackHandledFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void toDo(Intent intent) {
        super.toDo(intent);

        toggleFragment(TAG_MESSAGE_LIST);
    }

    @Override
    public void initView(View view, Intent intent) {
        mRadioGroup = $(R.id.rg_contact_message);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public int bindActivityLayout() {
        return R.layout.activity_contact_message;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_contact:
                LogUtil.i(getClass().getSimpleName() + " checked radiobutton contact");
                toggleFragment(TAG_CONTACT);
                break;
            case R.id.rb_message:
                LogUtil.i(getClass().getSimpleName() + " checked radiobutton message");
                toggleFragment(TAG_MESSAGE_LIST);
                break;
        }
    }

    private void toggleFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment contactFragment = fm.findFragmentByTag(TAG_CONTACT);
        Fragment messageListFragment = fm.findFragmentByTag(TAG_MESSAGE_LIST);
        // The detail fragment is looked up by the literal tag "MessageFragment", so it has to be
        // added under that tag for this removal to find it.
        Fragment messageFragment = fm.findFragmentByTag("MessageFragment");
        if (messageFragment != null) {
            transaction.hide(messageFragment);
            transaction.remove(messageFragment);
        }
        if (contactFragment != null) {
            // Example: choosing the contact tab the first time adds a ContactFragment and hides
            // the existing list; switching back to the list shows it and hides the contact
            // fragment, recreating neither.
            if (tag.equals(TAG_CONTACT)) {
                transaction.show(contactFragment);
            } else {
                transaction.hide(contactFragment);
            }
        } else {
            if (tag.equals(TAG_CONTACT)) {
                transaction.add(R.id.fl_contact_message, new ContactFragment(), tag);
            }
        }
        if (messageListFragment != null) {
            if (tag.equals(TAG_MESSAGE_LIST)) {
                transaction.show(messageListFragment);
            } else {
                transaction.hide(messageListFragment);
            }
        } else {
            if (tag.equals(TAG_MESSAGE_LIST)) {
                transaction.add(R.id.fl_contact_message, new MessageListFragment(), tag);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of this change being lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        // The detail fragment was removed above, so it must no longer receive back presses.
        mBackHandledFragment = null;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.strMessageList);
    }
}
