/*
 * A SlidingButtonView that also lets a drag starting within mStartX pixels of the left edge move
 * the whole window's decor view to the right. On release, a drag past half the screen width slides
 * the window off and finishes the activity, and a shorter one slides it back. The context must be
 * a BaseActivity, both for the decor view and for finish. Between gestures, downX is parked at the
 * screen width so the edge test fails. canMove lets only one edge event per gesture set downX.
 * Every event is still passed on to the superclass.
 */
package cn.talraro.mokaokuaiji.user.message.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.talraro.mokaokuaiji.base.view.BaseActivity;

public class BackSlidingButtonView extends SlidingButtonView {

  /**
   * True while no edge event has been latched in the current gesture.
   */
  boolean canMove = true;

  public BackSlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context ;
    decorView = ((BaseActivity) context).getWindow().getDecorView();
    screenWidth = context.getResources().getDisplayMetrics().widthPixels ;
    downX = screenWidth ;
  }

  public View decorView ;
  public boolean mCanMoveRightReturn = true ;
  public float screenWidth ;
  public float downX ;
  /**
   * Duration in milliseconds of both the slide-off and the slide-back animations.
   */
  public int mDuration = 300 ;
  public int mStartX = 100 ;  //触发右滑返回的左侧边缘范围
  public Context mContext ;

  public BackSlidingButtonView(Context context) {
    this(context, null);

  }

  public BackSlidingButtonView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {


    // Latches the first event in the gesture with x below mStartX, whatever its action. A move
    // that enters the edge zone also starts a drag. ACTION_UP and ACTION_CANCEL clear the latch.
    if (canMove) {
      if (event.getX() < mStartX) {

        downX = event.getX();
        canMove = false;
      }
    }

    // Trace with a 1080 px screen: an edge touch at x=40 sets downX=40. A move to 640 shifts the
    // window to 600, and release there goes past 540, so the window slides off. Release at 400
    // gives 360, so the window slides back.
    if (mCanMoveRightReturn && (downX < mStartX)) {

      if (event.getAction() == MotionEvent.ACTION_MOVE) {

        float moveDistanceX = event.getX() - downX;
        if (moveDistanceX > 0) {
          // A move back left of downX gives a negative distance and leaves the window where it
          // last was.
          decorView.setX(moveDistanceX);

        }

      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        float moveDistanceX = event.getX() - downX;
        if (moveDistanceX > (screenWidth / 2)) {
          continueMove(moveDistanceX);
        } else {
          rebackToLeft(moveDistanceX);
        }
        canMove = true;
        downX = screenWidth;
      } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        // The gesture was taken away: the window goes back from where it is, and nothing finishes.
        rebackToLeft(decorView.getX());
        canMove = true;
        downX = screenWidth;
      }

    }
    return super.onTouchEvent(event);
  }


  private void continueMove(float moveDistanceX) {
    // The animation runs from the release offset to the full screen width, so the window continues
    // off to the right before the activity finishes.
    ValueAnimator anim = ValueAnimator.ofFloat(moveDistanceX, screenWidth);
    anim.setDuration(mDuration);
    anim.start();
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float x = (float) animation.getAnimatedValue();
        decorView.setX(x);

      }
    });
    anim.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        ((BaseActivity) mContext).finish();
      }
    });
  }

  private void rebackToLeft(float moveDistanceX) {
    // The "X" property drives decorView.setX, animating from the given offset back to 0.
    ObjectAnimator animator = ObjectAnimator.ofFloat(decorView, "X", moveDistanceX, 0);
    animator.setDuration(mDuration);
    animator.start();
  }
}
