/*
 * Holds the views of one message row and fills them from a MessageBean. The row's text comes from
 * the bean's content, and a red dot is shown when isRead is "0" and hidden when it is "1". The
 * content layout is stretched to the display width when the holder is created.
 */
package cn.talraro.mokaokuaiji.user.message.adapter;

import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;
import cn.talraro.mokaokuaiji.user.message.component.BackSlidingButtonView;

class MessageHolder extends BaseRecyclerViewHolder<MessageBean> {
  BackSlidingButtonView mSlidingButtonView ;
  public TextView mBtnDelete ;
  public TextView mMessageText ;
  public ViewGroup mLayoutContent ;
  private ImageView mRedDot;

  MessageHolder(ViewGroup parent, @LayoutRes int resId) {
    super(parent, resId);
    mSlidingButtonView = getView(R.id.message_slidingButtonView);
    mBtnDelete = getView(R.id.message_list_item_delete);
    mMessageText = getView(R.id.message_list_item_text);
    mLayoutContent = getView(R.id.layout_content);
    mRedDot = getView(R.id.msg_list_dot);

    DisplayMetrics dm = App.CONTEXT.getResources().getDisplayMetrics();
    // This overwrites whatever width the layout XML gave, before the first layout pass, so the
    // content always spans the full display width.
    mLayoutContent.getLayoutParams().width = dm.widthPixels;

  }

  @Override
  public void setData(MessageBean data) {
    mMessageText.setText(data.getContent());
    // Any isRead value other than "0" or "1" leaves the dot as a recycled row last set it.
    if (data.getIsRead().equals("0")){  //是否已读
      mRedDot.setVisibility(View.VISIBLE);

    } else if( data.getIsRead().equals("1")){
      mRedDot.setVisibility(View.GONE);

    }

  }


}
