/*
 * Lets a MessageFragment register itself with its host activity to handle back presses.
 */
package cn.talraro.mokaokuaiji.user.message.listener;

import cn.talraro.mokaokuaiji.user.message.view.MessageFragment;

public interface BackHandledInterface {
    public abstract void setSelectedFragment(MessageFragment selectedFragment);
}
