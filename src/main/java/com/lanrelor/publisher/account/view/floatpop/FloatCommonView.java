/*
 * Shows a portrait floating ball that the user can drag anywhere on screen and that glides to the
 * nearest left, right or top edge when released. The touch listener drives the cycle. ACTION_DOWN
 * stops any pending side-step and any running glide. ACTION_MOVE makes the ball follow the finger.
 * ACTION_UP reports a click, pulls a half-hidden ball back into view, or starts an
 * AnimationTimerTask on a new Timer. The task records its chosen edge in the isNear* flags, and
 * sideStepPop later reads them to push the ball half off that edge.
 */
package com.lanrelor.publisher.account.view.floatpop;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lanrelor.publisher.account.core.constant.ScreenOrientation;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 通用悬浮球
 */
public class FloatCommonView extends GaiaFloatView{
	
	/**
	 * These flags are static, so the edge chosen by the last glide is shared by every
	 * FloatCommonView instance. Each task constructor sets exactly one of them to true.
	 */
	protected static boolean isNearTop = false;
	protected static boolean isNearRight = false;
	protected static boolean isNearLeft = false;
	protected AnimationTimerTask mAnimationTask;
	public FloatCommonView(Context context) {
		super((Activity) context, ScreenOrientation.PORT);
		initTouchListener();
	}
	
	/**
	 * The listener returns false at the end, so the view's own touch handling still runs after it.
	 */
	@Override
	protected void initTouchListener(){
		this.mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	final int action = event.getActionMasked(); // MASKED ACTION
            	switch (action) {
            	case MotionEvent.ACTION_DOWN:{
            		mHandler.removeMessages(PopOperation.SIDE); // CANCEL PENDING SIDE-STEP MESSAGE
            		// A glide still running stops here, so it neither fights the finger nor outlives
            		// the timer the release creates next.
            		if (mAnimationTimer != null) {
            			mAnimationTimer.cancel();
            		}
            		mLastTouchDownTime = System.currentTimeMillis();
            		mPrevX = event.getRawX();
                    mPrevY = event.getRawY();
                    break;
            	}
            	
                case MotionEvent.ACTION_MOVE:{
                	// Raw screen coordinates keep the offset correct while the view itself moves.
                	// The previous point is updated on every event, so each move is measured from
                	// the last one.
                	final float diffX = event.getRawX() - mPrevX;
                    final float diffY = event.getRawY() - mPrevY;
                    mLayoutParams.x += diffX;
                    mLayoutParams.y += diffY;
                    mPrevX = event.getRawX();
                    mPrevY = event.getRawY();
                    // Clamps the top-left corner to [0, mWidth - width] by [0, mHeight - height],
                    // which keeps the whole ball on screen while dragging.
                    if(mLayoutParams.x < 0){
                    	mLayoutParams.x = 0;
                    }
                    if(mLayoutParams.x > mWidth - mPopView.getWidth()){
                    	mLayoutParams.x = mWidth - mPopView.getWidth();
                    }
                    if(mLayoutParams.y < 0){
                    	mLayoutParams.y = 0;
                    }
                    if(mLayoutParams.y > mHeight - mPopView.getHeight()){
                    	mLayoutParams.y = mHeight - mPopView.getHeight();
                    }
                    
                    try{
                    	refreshPopCoordinate();
                    }catch(Exception e){
                    	PublishLog.printStackTrace(e);
                    }
                    break;
                }
                
                // There is no break here, so a cancelled gesture falls through and is finished
                // exactly like a release.
                case MotionEvent.ACTION_CANCEL:{ // FOR COMPONENT EXCEPTION, HANDLED LIKE ACTION_UP
                }
                
                case MotionEvent.ACTION_UP:{
                	if(isOnClickEvent()){
                		if(mListener != null){
                			mListener.onClick(false);
                		}
                	}
                	
                	// These three positions are the ones sideStepPop sets, and the drag bounds
                	// exclude them, so they match only when a half-hidden ball is tapped without a
                	// clamping move. With an odd width such as 101, half is 50, so the ball ends
                	// at mWidth - 100, one pixel short of mWidth - width.
                	if (mLayoutParams.x == mWidth - mPopView.getWidth() / 2) {
						mLayoutParams.x -= mPopView.getWidth() / 2;
						refreshPopCoordinate();
					} else if (mLayoutParams.x == -mPopView.getWidth() / 2) { // barImg
																				// 已经隐藏时，点击后显示
						mLayoutParams.x = 0;
						refreshPopCoordinate();
					} else if (mLayoutParams.y == -mPopView.getHeight() / 2) { // barImg
																				// 已经隐藏时，点击后显示
						mLayoutParams.y = 0;
						refreshPopCoordinate();
					} else {
						// A fresh Timer is created on each release, and the next ACTION_DOWN
						// cancels it.
						mAnimationTimer = new Timer();
						mAnimationTask = new AnimationTimerTask();
						mAnimationTimer.schedule(mAnimationTask, 0, ANIMATION_PERIOD_TIME);
					}
                	
                	sendMsgToSidePop();
                	
                	break;
                }
            }
            return false;
        }
    });
	}
	
    /**
     * Each tick moves the ball one step along a single axis: x toward the left or right edge, or y
     * toward the top, never both.
     */
    class AnimationTimerTask extends TimerTask {
        int mDestX, mDestY, mStepX, mStepY;
        public AnimationTimerTask() {
            // Example: mWidth 1080, width 100, x 800, y 900. Since 280 < 900 the ball goes right,
            // with destination 980 and step 28, and it snaps there on the seventh tick. An x of
            // exactly mWidth / 2 fails both side tests and goes to the top.
            if ((mLayoutParams.x > (mWidth/2)) && (mWidth - mLayoutParams.x < mLayoutParams.y)) { //靠近右侧
            	isNearRight = true;
            	isNearTop = false;
            	isNearLeft = false;
                mDestX = mWidth - mPopView.getWidth();
                mStepX = (mWidth - mLayoutParams.x) / 10;
            } else if ((mLayoutParams.x < (mWidth/2)) && (mLayoutParams.x < mLayoutParams.y)) { //靠近左侧
            	isNearLeft = true;
            	isNearTop = false;
            	isNearRight = false;
                mDestX = 0;
                mStepX = -Math.max(1, mLayoutParams.x / 10); // 至少 1 像素，离边几像素时也能到边
            } else { //靠近顶部
            	isNearTop = true;
            	isNearRight = false;
            	isNearLeft = false;
                mDestY = 0;
                mStepY = -Math.max(1, mLayoutParams.y / 10); // 至少 1 像素，离边几像素时也能到边
            }
        }
        public void run() {
        	if(isNearTop){
        		// When the remaining distance fits in one step, the position snaps to the
        		// destination instead of overshooting it.
        		if (Math.abs(mDestY - mLayoutParams.y) <= Math.abs(mStepY)) {
                    mLayoutParams.y = mDestY;
                } else {
                    mLayoutParams.y += mStepY;
                }
        	}else{
        		if (Math.abs(mDestX - mLayoutParams.x) <= Math.abs(mStepX)) {
                    mLayoutParams.x = mDestX;
                } else {
                    mLayoutParams.x += mStepX;
                }
        	}

            try{
            	// The timer runs on its own thread, so the refresh is posted to mHandler, while
            	// the coordinates themselves are changed here on the timer thread.
            	mHandler.post(new Runnable() {
                    public void run() { 
                    	refreshPopCoordinate();
                    } 
                });
            }catch(Exception e){
            	PublishLog.printStackTrace(e);
            }
            
            // Once the destination is reached, both the task and its timer are cancelled, which
            // ends the glide.
            if(isNearTop){
            	if (mLayoutParams.y == mDestY) {
                    mAnimationTask.cancel();
                    mAnimationTimer.cancel();
                }
            }else{
            	if (mLayoutParams.x == mDestX) {
                    mAnimationTask.cancel();
                    mAnimationTimer.cancel();
                }
            }
        }
    }
	
	/**
	 * Pushes half the ball past the edge the last glide chose. If no flag has been set yet, only
	 * the refresh happens.
	 */
	@Override
	protected void sideStepPop() {
		if (isNearLeft) {
			mLayoutParams.x = -(mPopView.getWidth() / 2);
		} else if (isNearRight) {
			mLayoutParams.x = mWidth - mPopView.getWidth() / 2;
		} else if (isNearTop) {
			mLayoutParams.y = -(mPopView.getHeight() / 2);
		}

		try {
			refreshPopCoordinate();
		} catch (Exception e) {
			PublishLog.printStackTrace(e);
		}
	}
}
