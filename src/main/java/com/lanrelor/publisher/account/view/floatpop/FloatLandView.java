/*
 * Shows the landscape floating ball, which uses the same drag, release and glide cycle as the
 * portrait one but with bounds that depend on SCREEN_ORIENTATION_270. While dragging, the ball is
 * kept out of a square near one top corner, out of a band one ball wide on one side, and out of a
 * band one ball high at the bottom. On release, the click listener is told whether the tapped ball
 * was half-hidden. Otherwise AnimationTimerTask glides the ball to the top or to one side edge:
 * left in normal landscape, right in reversed. sideStepPop then hides the ball half off that edge,
 * and refreshPopImg picks the drawable from the position and newsNum.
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

/*
 * 横屏的用户中心悬浮球
 */
public class FloatLandView extends GaiaFloatView{
	
	/**
	 * Holds the running glide task so that it can cancel itself and its timer when it arrives.
	 */
	protected AnimationTimerTask mAnimationTask;
	public FloatLandView(Context context) {
		super((Activity) context, ScreenOrientation.LAND);
		initTouchListener();
	}
	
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
                	final float diffX = event.getRawX() - mPrevX;
                    final float diffY = event.getRawY() - mPrevY;
                    mLayoutParams.x += diffX;
                    mLayoutParams.y += diffY;
                    mPrevX = event.getRawX();
                    mPrevY = event.getRawY();
                    // In reversed landscape, x is held to [w, mWidth - w], leaving a band one ball
                    // wide on the left; in normal landscape, x is held to [0, mWidth - 2w],
                    // leaving that band on the right.
                    if(SCREEN_ORIENTATION_270){ // 反向横屏
                    	// Inside the square just left of the right band and above y = h, the ball
                    	// is pushed out: sideways to mWidth - 2w if its gap to the right edge
                    	// exceeds y, otherwise down to y = h. Example: w = h = 100, mWidth 1920, x
                    	// 1750, y 30 gives a gap of 70 > 30, so x becomes 1720.
                    	if((mLayoutParams.x > mWidth - (mPopView.getWidth() * 2)) && mLayoutParams.y < mPopView.getHeight()){
                        	if((mWidth - mLayoutParams.x - mPopView.getWidth()) > mLayoutParams.y){
                        		mLayoutParams.x = mWidth - (mPopView.getWidth() * 2);
                        	}else{
                        		mLayoutParams.y = mPopView.getHeight();
                        	} 
                        }
                        if(mLayoutParams.x < mPopView.getWidth()){
                        	mLayoutParams.x = mPopView.getWidth();
                        }
                        if(mLayoutParams.x > mWidth - mPopView.getWidth()){
                        	mLayoutParams.x = mWidth - mPopView.getWidth();
                        }
                    }else{
                    	// This keeps the ball out of the top-left w by h square. With w = h = 100,
                    	// x 60 and y 30 sends x to 200, while x 30 and y 60 sends y to 100.
                    	if(mLayoutParams.x < mPopView.getWidth() && mLayoutParams.y < mPopView.getHeight()){
                        	if(mLayoutParams.x > mLayoutParams.y){
                        		mLayoutParams.x = mPopView.getWidth() * 2;
                        	}else{
                        		mLayoutParams.y = mPopView.getHeight();
                        	} 
                        }
                        if(mLayoutParams.x < 0){
                        	mLayoutParams.x = 0;
                        }
                        if(mLayoutParams.x > mWidth - (mPopView.getWidth() * 2)){
                        	mLayoutParams.x = mWidth - (mPopView.getWidth() * 2);
                        }
                    }
                    
                    // In both orientations y is held to [0, mHeight - 2h], so a band one ball high
                    // stays free at the bottom.
                    if(mLayoutParams.y < 0){
                    	mLayoutParams.y = 0;
                    }
                    if(mLayoutParams.y > mHeight - (mPopView.getHeight() * 2)){
                    	mLayoutParams.y = mHeight - (mPopView.getHeight() * 2);
                    }
                    
                    try{
                    	refreshPopCoordinate();
                    }catch(Exception e){
                    	PublishLog.printStackTrace(e);
                    }
                    break;
                }
                
                case MotionEvent.ACTION_CANCEL:{ // FOR COMPONENT EXCEPTION, HANDLED LIKE ACTION_UP
                }
                
                case MotionEvent.ACTION_UP:{
                	// The half-hidden tests are taken before anything moves, because the restore
                	// branches below change x or y, and the click report needs the state at the
                	// moment of the tap.
                	boolean isSideRight = mLayoutParams.x == mWidth - mPopView.getWidth() / 2;
                	boolean isSideLeft = mLayoutParams.x == -mPopView.getWidth() / 2;
                	boolean isSideTop = mLayoutParams.y == -mPopView.getHeight() / 2;
                	if(isOnClickEvent()){
                		if(mListener != null){
                			mListener.onClick(isSideTop || isSideLeft || isSideRight);
                		}
                	}
                	
                	// These positions come only from sideStepPop and are excluded by the drag
                	// bounds, so they survive only a tap without a clamping move.
                	if (isSideRight) {
						mLayoutParams.x -= mPopView.getWidth() / 2;
						refreshPopCoordinate();
					} else if (isSideLeft) { // barImg
																				// 已经隐藏时，点击后显示
						mLayoutParams.x = 0;
						refreshPopCoordinate();
					} else if (isSideTop) { // barImg
																				// 已经隐藏时，点击后显示
						mLayoutParams.y = 0;
						refreshPopCoordinate();
					} else {
						// The glide runs on a new Timer, which is cancelled by the next
						// ACTION_DOWN or by the task on arrival.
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
	
    class AnimationTimerTask extends TimerTask {
        int mDestX, mDestY, mStepX, mStepY;
        public AnimationTimerTask() {
            // Reversed landscape glides only right or top, and its side test also subtracts the
            // ball height from the gap to the right edge. Normal landscape glides only left or
            // top. A position at exactly mWidth / 2 fails either side test and goes to the top.
            if(SCREEN_ORIENTATION_270){ // 反向横屏
            	if ((mLayoutParams.x > (mWidth/2)) && (mWidth - mLayoutParams.x - mPopView.getHeight() < mLayoutParams.y)) { //靠近右侧
                	isNearRight = true;
                	isNearTop = false;
                	isNearLeft = false;
                    mDestX = mWidth - mPopView.getWidth();
                    // The step is positive because the destination lies to the right of x, and the
                    // drag bound x <= mWidth - w makes it at least w / 10.
                    mStepX = (mWidth - mLayoutParams.x) / 10;
                }  else { //靠近顶部
                	isNearTop = true;
                	isNearLeft = false;
                	isNearRight = false;
                    mDestY = 0;
                    mStepY = -Math.max(1, mLayoutParams.y / 10); // 至少 1 像素，离边几像素时也能到边
                }
            }else{
            	// Example: mWidth 1920, x 100, y 400. Since 100 < 400 the ball goes left with step
            	// -10 and reaches 0 in ten ticks.
            	if ((mLayoutParams.x < (mWidth/2)) && (mLayoutParams.x < mLayoutParams.y)) { //靠近左侧
                	isNearLeft = true;
                	isNearRight = false;
                	isNearTop = false;
                    mDestX = 0;
                    mStepX = -Math.max(1, mLayoutParams.x / 10); // 至少 1 像素
                }else{
                	isNearTop = true;
                	isNearLeft = false;
                	isNearRight = false;
                    mDestY = 0;
                    mStepY = -Math.max(1, mLayoutParams.y / 10); // 至少 1 像素，离边几像素时也能到边
                }
            }
        }
        /**
         * Steps the chosen axis and snaps when the remainder fits in one step. The refresh is
         * posted to mHandler because this runs on the timer thread, and the task and timer are
         * cancelled once the destination is reached.
         */
        public void run() {
        	if(isNearTop){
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
            	mHandler.post(new Runnable() {
                    public void run() { 
                    	refreshPopCoordinate();
                    } 
                });
            }catch(Exception e){
            	PublishLog.printStackTrace(e);
            }
            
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
	 * The edge is worked out again from the current position, using the same tests the glide uses,
	 * before the isNear* flags are read. Example: after a glide to the top, y is 0, so the
	 * normal-mode left test x < y fails and the ball hides at y = -h / 2.
	 */
	protected void sideStepPop() {
		if (SCREEN_ORIENTATION_270) {// 反向横屏
			if ((mLayoutParams.x > (mWidth / 2))
					&& (mWidth - mLayoutParams.x - mPopView.getHeight() < mLayoutParams.y)) { // 靠近右侧
				isNearRight = true;
				isNearLeft = false;
				isNearTop = false;
			} else {
				isNearTop = true;
				isNearLeft = false;
				isNearRight = false;
			}
		} else {
			if ((mLayoutParams.x < (mWidth / 2)) && (mLayoutParams.x < mLayoutParams.y)) { // 靠近左侧
				isNearLeft = true;
				isNearRight = false;
				isNearTop = false;
			} else {
				isNearTop = true;
				isNearLeft = false;
				isNearRight = false;
			}
		}

		if (isNearRight) {
			mLayoutParams.x = mWidth - mPopView.getWidth() / 2;
		} else if (isNearLeft) {
			mLayoutParams.x = 0 - mPopView.getWidth() / 2;
		} else if (isNearTop) {
			mLayoutParams.y = -(mPopView.getHeight() / 2);
		}

		try {
			refreshPopCoordinate();
		} catch (Exception e) {
			PublishLog.printStackTrace(e);
		}
	}
	
	/**
	 * Chooses a drawable by name and resolves its id through RViewHelper. The off-screen tests
	 * below are true for the half-hidden positions that sideStepPop sets.
	 */
	@Override
	protected void refreshPopImg() {
		String resImgName;
		// With no news, any position above 0 or outside [0, mWidth - w] horizontally gets the side
		// image. With news, y < 0 is tested first, then the right overflow, then the left one, so
		// a ball that is off both the top and a side gets the y < 0 image.
		if (newsNum <= 0) { // 无新消息
			if ((mLayoutParams.y >= 0) && (mLayoutParams.x >= 0) && (mLayoutParams.x <= mWidth - mPopView.getWidth())) {
				resImgName = "gpa_float_pop_ball";
			} else {
				resImgName = "gpa_float_pop_ball_side";
			}
		} else { // 有新消息
			if (mLayoutParams.y < 0) {
				resImgName = "gpa_float_pop_ball_side_news_buttom";
			} else if (mLayoutParams.x > mWidth - mPopView.getWidth()) {
				resImgName = "gpa_float_pop_ball_side_news_left";
			} else if(mLayoutParams.x < 0){
				resImgName = "gpa_float_pop_ball_side_news_right";
			}else {
				resImgName = "gpa_float_pop_ball_news_buttom";
			}
		}

		barImg.setBackgroundResource(RViewHelper.getDrawableIdByName(resImgName));
	}
	
}
