/*
 * Binds MessageBean items into MessageHolder rows inflated from component_delete_button. Each
 * row's content tap, delete-button tap and touch events go to the base adapter's listener. Its
 * sliding-menu callbacks go to a second, separately passed listener. The base listener must be an
 * IonSlidingViewClickListener, because every handler casts it to that type when it fires.
 */
package cn.talraro.mokaokuaiji.user.message.adapter;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;
import cn.talraro.mokaokuaiji.user.message.component.SlidingButtonView;
import cn.talraro.mokaokuaiji.user.message.listener.IonSlidingViewClickListener;

import java.util.List;

public class MessageAdapter extends BaseRecyclerViewAdapter<MessageBean, MessageHolder> {
  private SlidingButtonView.IonSlidingButtonListener mIonSlidingButtonListener;

  /**
   * The second listener receives menu-open and down/move notifications from every row. The adapter
   * only forwards to it and never checks it.
   */
  public MessageAdapter(List<MessageBean> data, @Nullable OnBaseRecyclerViewItemClickListener listener, SlidingButtonView.IonSlidingButtonListener mIonSlidingButtonListener) {
    super(data, listener);
    this.mIonSlidingButtonListener = mIonSlidingButtonListener;
  }

  @Override
  public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MessageHolder(parent, R.layout.component_delete_button);
  }

  @Override
  public void onBindViewHolder(final MessageHolder holder, final int position) {
    super.onBindViewHolder(holder, position);
    // The click handlers capture the final position argument, so they report the position the row
    // had when it was last bound.
    holder.mLayoutContent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((IonSlidingViewClickListener) listener).onItemClick(v, position);
      }
    });
    holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((IonSlidingViewClickListener) listener).onDeleteBtnClick(v, position);
      }
    });
    // A fresh wrapper is set on each bind, so a recycled row forwards to this adapter's listener
    // instead of keeping a stale one.
    holder.mSlidingButtonView.setSlidingButtonListener(new SlidingButtonView.IonSlidingButtonListener() {
      @Override
      public void onMenuIsOpen(View view) {
        mIonSlidingButtonListener.onMenuIsOpen(view);
      }

      @Override
      public void onDownOrMove(SlidingButtonView slidingButtonView) {
        mIonSlidingButtonListener.onDownOrMove(slidingButtonView);
      }
    });
    // On Android, a touch listener that returns true consumes the event before the view's own
    // onTouchEvent runs. The listener's result therefore decides whether the row's sliding and
    // edge-swipe handling see the event at all.
    holder.mSlidingButtonView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return ((IonSlidingViewClickListener) listener).onTouch(event);
      }
    });
  }
}
