/*
 * Portrait floating ball: the user drags it within the screen, and on release it either comes back
 * out of a tucked position or glides to the nearer side edge. After that, the base class's delayed
 * SIDE message tucks it half off-screen. The touch listener, the glide task and sideStepPop all
 * change the shared mLayoutParams and push each change through refreshPopCoordinate, which also
 * picks the image through refreshPopImg. A press cancels any running glide and pending tuck, and
 * each release queues a new tuck.
 */
package com.lanrelor.publisher.account.view.floatpop;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lanrelor.publisher.account.core.constant.ScreenOrientation;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Timer;
import java.util.TimerTask;

public class FloatPortView extends GaiaFloatView {

    /**
     * The context must be an Activity, or the cast throws. The touch listener is set only after
     * the base constructor has inflated mPopView and placed it.
     */
    public FloatPortView(Context context) {
        super((Activity) context, ScreenOrientation.PORT);
        initTouchListener();
    }

    protected AnimationTimerTask mAnimationTask;

    /**
     * Runs on the Timer's own thread every ANIMATION_PERIOD_TIME ms. Each run moves x by a fixed
     * step toward the edge chosen at release and hands the redraw to mHandler.
     */
    class AnimationTimerTask extends TimerTask {
        int mDestX, mStepX, mDestY, mStepY;

        public AnimationTimerTask() {
            // Example with mWidth 1080 and a 100 px ball: x 700 is right of 540, so the ball heads
            // for 980 in steps of (1080 - 700) / 10 = 38. From x 300 it heads for 0 in steps of
            // -30 and arrives after ten ticks.
            if (mLayoutParams.x > mWidth / 2) {
                isNearLeft = false;
                isNearRight = true;
                mDestX = mWidth - mPopView.getWidth();
                mStepX = (mWidth - mLayoutParams.x) / 10;
            } else {
                isNearLeft = true;
                isNearRight = false;
                mDestX = 0;
                // At least one pixel, so a release a few pixels from the edge still arrives.
                mStepX = -Math.max(1, mLayoutParams.x / 10);
            }
        }

        @Override
        public void run() {
            // When the remaining gap is no more than one step, x snaps exactly onto mDestX. That
            // lets the equality test below end the task instead of overshooting.
            if (Math.abs(mDestX - mLayoutParams.x) <= Math.abs(mStepX)) {
                mLayoutParams.x = mDestX;
            } else {
                mLayoutParams.x += mStepX;
            }
            try {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPopCoordinate();
                    }
                });
            } catch (Exception e) {
                PublishLog.printStackTrace(e);
            }
            // Both the task and its timer are cancelled, so the timer thread ends with the glide.
            if (mLayoutParams.x == mDestX) {
                mAnimationTask.cancel();
                mAnimationTimer.cancel();
            }
        }
    }

    @Override
    protected void initTouchListener() {
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Drops the pending tuck so it cannot fire while the ball is held.
                        mHandler.removeMessages(PopOperation.SIDE);
                        // A glide still running stops here, so it neither fights the finger nor
                        // outlives the timer the release creates next.
                        if (mAnimationTimer != null) {
                            mAnimationTimer.cancel();
                        }
                        // The down time feeds isOnClickEvent on release, and the raw screen point
                        // is the base for the first move delta.
                        mLastTouchDownTime = System.currentTimeMillis();
                        mPrevX = event.getRawX();
                        mPrevY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float diffX = event.getRawX() - mPrevX;
                        float diffY = event.getRawY() - mPrevY;
                        // The compound assignment narrows the float delta to int. The previous
                        // point is then reset, so each event adds only its own delta.
                        mLayoutParams.x += diffX;
                        mLayoutParams.y += diffY;
                        mPrevX = event.getRawX();
                        mPrevY = event.getRawY();
                        // x is kept between 0 and mWidth minus the ball width, so the ball stays
                        // fully visible. y is kept between one ball height from the top and two
                        // from the bottom. On a screen too short for both, the bottom limit is
                        // checked last and wins.
                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }
                        if (mLayoutParams.x > mWidth - mPopView.getWidth()) {
                            mLayoutParams.x = mWidth - mPopView.getWidth();
                        }
                        if (mLayoutParams.y < mPopView.getHeight()) {
                            mLayoutParams.y = mPopView.getHeight();
                        }
                        if (mLayoutParams.y > mHeight - mPopView.getHeight() * 2) {
                            mLayoutParams.y = mHeight - mPopView.getHeight() * 2;
                        }
                        try {
                            refreshPopCoordinate();
                        } catch (Exception e) {
                            PublishLog.printStackTrace(e);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        boolean sideTop = false;
                        boolean sideLeft = false;
                        boolean sideRight = false;
                        // These match the exact tucked positions: x of -width/2 or mWidth -
                        // width/2 from sideStepPop, or y of -height/2. They hold only when no move
                        // has clamped the ball back on screen, as in a plain tap on a tucked ball.
                        if (mLayoutParams.x == mWidth - mPopView.getWidth() / 2) {
                            sideRight = true;
                        }
                        if (mLayoutParams.x == -mPopView.getWidth() / 2) {
                            sideLeft = true;
                        }
                        if (mLayoutParams.y == -mPopView.getHeight() / 2) {
                            sideTop = true;
                        }

                        // A press shorter than TOUCH_TIME_THRESHOLD counts as a click, and the
                        // listener is told whether the ball was tucked.
                        if (isOnClickEvent() && mListener != null) {
                            mListener.onClick(sideLeft || sideRight || sideTop);
                        }

                        // A tucked ball is pulled fully into view at once: a right tuck at 1030,
                        // with a 100 px ball on a 1080 px screen, becomes 980. Any other release
                        // starts the glide.
                        if (sideRight) {
                            mLayoutParams.x = mLayoutParams.x - mPopView.getWidth() / 2;
                            refreshPopCoordinate();
                        } else if (sideLeft) {
                            mLayoutParams.x = 0;
                            refreshPopCoordinate();
                        } else if (sideTop) {
                            mLayoutParams.y = 0;
                            refreshPopCoordinate();
                        } else {
                            mAnimationTimer = new Timer();
                            mAnimationTask = new AnimationTimerTask();
                            mAnimationTimer.schedule(mAnimationTask, 0, ANIMATION_PERIOD_TIME);
                        }

                        // Every release, whether click or drag, queues a new tuck
                        // POP_SIDE_DELAY_TIME later.
                        sendMsgToSidePop();
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void sideStepPop() {
        // Example with mWidth 1080 and a 100 px ball: left of the middle gives x -50, otherwise x
        // is 1030, leaving half the ball visible. FLAG_LAYOUT_NO_LIMITS in the base params lets
        // the window sit partly off-screen.
        if (mLayoutParams.x > mWidth / 2) {
            isNearRight = true;
            isNearLeft = false;
        } else {
            isNearLeft = true;
            isNearRight = false;
        }
        if (isNearLeft) {
            mLayoutParams.x = -(mPopView.getWidth() / 2);
        } else {
            mLayoutParams.x = mWidth - mPopView.getWidth() / 2;
        }
        try {
            refreshPopCoordinate();
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
    }

    @Override
    protected void refreshPopImg() {
        // The drawable is resolved by name at run time. With no news, a fully visible ball and a
        // tucked ball get different images. With news, a ball past the left edge gets the "right"
        // side image, one past the right edge the "left" one, and a visible ball the plain news
        // image.
        String resName;
        if (this.newsNum <= 0) {
            if (mLayoutParams.x >= 0 && mLayoutParams.x <= mWidth - mPopView.getWidth()) {
                resName = "gpa_float_pop_ball";
            } else {
                resName = "gpa_float_pop_ball_side";
            }
        } else {
            if (mLayoutParams.x < 0) {
                resName = "gpa_float_pop_ball_side_news_right";
            } else if (mLayoutParams.x > mWidth - mPopView.getWidth()) {
                resName = "gpa_float_pop_ball_side_news_left";
            } else {
                resName = "gpa_float_pop_ball_news_right";
            }
        }
        barImg.setBackgroundResource(RViewHelper.getDrawableIdByName(resName));
    }
}
