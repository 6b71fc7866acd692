/*
 * Shows the account floating ball as a separate window attached to the host activity, and keeps
 * one shared instance in sFloatingLayer, built by the static create. Construction inflates the
 * view, settles the screen size and layout params, and restores the saved position. The instance
 * create then retries adding the window until the activity's decor view has a token. Position
 * changes go through refreshPopCoordinate, which redraws on the UI thread and saves the
 * coordinates as JSON. Delayed SIDE messages on mHandler call the subclass's sideStepPop. A hide()
 * that arrives before the window exists waits in toHideFlag until initPopViewState runs.
 */
package com.lanrelor.publisher.account.view.floatpop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.lanrelor.publisher.account.core.constant.ScreenOrientation;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.FloatingListener;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.SPUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gaia浮标UI类
 * 用于展示Gaia账号浮标相关操作
 */
public abstract class GaiaFloatView {

    /**
     * Also used as the delay before and between attempts to add the window.
     */
    protected static final int FAST_DOUBLE_CLICK_TIME = 500;//连续点击切换界面时间
    protected static final int TOUCH_TIME_THRESHOLD = 150;// 用户触屏时间阈值
    protected static final int POP_SIDE_DELAY_TIME = 2000; // 浮标自动靠边的延迟时间
    protected static final int ANIMATION_PERIOD_TIME = 16; // 浮标动画的刷新间隔
    private int mScreenOrientation;

    private boolean floatViewHasInited;
    /**
     * Set once the window has been added. Until then, hide() only records its request in
     * toHideFlag, which initPopViewState carries out.
     */
    private boolean mPopViewInited;
    private boolean toHideFlag;

    // 屏幕方向
    protected boolean SCREEN_ORIENTATION_270 = true;
    // 浮标显示
    protected boolean isShowBall = false;
    // 浮标红点提示数量
    protected int newsNum;

    protected Activity mActivity;

    protected View mPopView;             // 悬浮菜单
    protected WindowManager mWindowManager;        // 管理器
    protected int mWidth, mHeight;             // 屏

    protected float mPrevX, mPrevY;            // 事件坐标
    protected long mLastClickTime;             // 上次点击时间
    protected long mLastTouchDownTime;         // 上次touch时间，必须在第一次down时候给定值
    protected Timer mAnimationTimer;           // 管理浮标靠边动画的定时器

    protected WindowManager.LayoutParams mLayoutParams;  // 悬浮菜单坐标

    // 实现展示逻辑的imageView
    protected ImageView barImg;
    // 浮标点击、红点更新监听
    protected FloatingListener mListener;

    //靠边 false-右 true-左
    protected boolean isNearLeft = false;
    protected boolean isNearRight = false;
    protected boolean isNearTop = false;

    // 延迟获取窗口token并添加浮标
    protected GetTokenRunnable mGetTokenRunnable;

    /**
     * Shared instance returned by create until exit clears it.
     */
    protected static GaiaFloatView sFloatingLayer;

    // 创建浮标实例，1为横屏，其余为竖屏
    public static GaiaFloatView create(Activity activity, FloatingListener floatingListener, int orientation) {
        // A second call returns the existing ball and ignores the new activity, listener and
        // orientation. setListener must run after sFloatingLayer is assigned, since it stores the
        // listener only when that field is set.
        if (sFloatingLayer != null) {
            return sFloatingLayer;
        }
        if (orientation != ScreenOrientation.LAND) {
            sFloatingLayer = new FloatPortView(activity);
        } else {
            sFloatingLayer = new FloatLandView(activity);
        }
        sFloatingLayer.setListener(floatingListener);
        sFloatingLayer.create();
        return sFloatingLayer;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public boolean isShowBall() {
        return isShowBall;
    }

    /**
     * Requesting reverse landscape clears SCREEN_ORIENTATION_270. initView runs here, before a
     * subclass constructor body, so a subclass installs its touch listener afterwards.
     */
    public GaiaFloatView(Activity activity, int screenOrientation) {
        this.mActivity = activity;
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            this.SCREEN_ORIENTATION_270 = false;
        }
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        this.mScreenOrientation = screenOrientation;
        initView();
    }

    protected void initView() {

        // 初始化浮标UI
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = layoutInflater.inflate(RViewHelper.getLayoutIdByName("gpa_floating_view"), null);
        barImg = mPopView.findViewById(RViewHelper.getViewIdByName("gpa_iv_pop"));
        mWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        mHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        checkScreenOrientation();
        // The attached-dialog type needs the activity's window token, which GetTokenRunnable sets
        // later. FLAG_LAYOUT_NO_LIMITS lets the ball sit partly off-screen when tucked, and
        // FLAG_NOT_FOCUSABLE leaves key input with the activity. LEFT | TOP gravity makes x and y
        // offsets from the top-left corner.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatViewHasInited = true;
        initPopCoordinate();

    }

    private void initPopViewState() {
        mPopViewInited = true;
        PublishLog.debug("initPopViewState finish, mPopViewInited is true!");
        // Carries out a hide() that arrived before the window existed.
        if (toHideFlag) {
            toHideFlag = false;
            hide();
            PublishLog.debug("floatView hide has been executed !");
        }
    }

    private void checkScreenOrientation() {
        // Example: configured PORT on a 2340 x 1080 display, the sizes are swapped to 1080 x 2340,
        // so all later edge math uses portrait sizes.
        if (ScreenOrientation.LAND == mScreenOrientation && mWidth < mHeight) {
            PublishLog.warn("floatView check screenOrientation : current config's screenOrientation is land, " +
                    "but realScreenOrientation is port, please change activity's screenOrientation !");
            switchScreenWidthHeight();
            return;
        }
        if (ScreenOrientation.PORT == mScreenOrientation && mWidth > mHeight) {
            PublishLog.warn("floatView check screenOrientation : current config's screenOrientation is port, " +
                    "but realScreenOrientation is land, " + "please change activity's screenOrientation !");
            switchScreenWidthHeight();
            return;
        }
    }

    private void switchScreenWidthHeight() {
        PublishLog.warn(String.format("mWidth(%d) & mHeight(%d), will be switch.", mWidth, mHeight));
        int tempWidth = mWidth;
        mWidth = mHeight;
        mHeight = tempWidth;
        PublishLog.warn(String.format("mWidth(%d) & mHeight(%d) has switched.", mWidth, mHeight));
    }

    // 子类实现touch监听
    protected void initTouchListener() {
    }

    @Keep
    public void refreshScreenRotation(int currRotationOrientation) {
        if (mScreenOrientation != ScreenOrientation.LAND) {
            return;
        }
        // Bounds are exclusive: angles between 250 and 290 set the flag, and angles between 70 and
        // 110 clear it. Other angles, such as 0 or 180, leave it unchanged.
        if (currRotationOrientation < 290 && currRotationOrientation > 250) {
            SCREEN_ORIENTATION_270 = true;
        }
        if (currRotationOrientation < 110 && currRotationOrientation > 70) {
            SCREEN_ORIENTATION_270 = false;
        }
        checkPopCoordinate();
        if (floatViewHasInited) {
            refreshPopCoordinate();
        } else {
            savePopCoordinate();
        }
    }

    /**
     * The first add attempt waits 500 ms. A repeated call while shown only queues another tuck.
     */
    protected void create() {
        if (!isShowBall) {
            mGetTokenRunnable = new GetTokenRunnable(mActivity);
            mHandler.postDelayed(mGetTokenRunnable, FAST_DOUBLE_CLICK_TIME);
            isShowBall = true;
        }
        sendMsgToSidePop();
    }

    public void exit() {
        // A pending add or tuck is dropped and the instance let go first, so a view never added
        // (removeView then throws, and is logged) does not show up later or come back from create().
        mHandler.removeCallbacksAndMessages(null);
        sFloatingLayer = null;
        try {
            if (isShowBall) {
                isShowBall = false;
            }
            mWindowManager.removeView(mPopView);
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
    }

    @Keep
    public void show() {

        if (mPopView == null) {
            return;
        }

        // Without a current account, show() does nothing.
        UserAuthInfo accountInfo = UserAuthHelper.getCurrent();
        if (accountInfo == null) {
            return;
        }

        try {
            isShowBall = true;
            // A hide() still waiting for the view to be added is overridden by this later show().
            toHideFlag = false;
            refreshPopCoordinate();
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }

    }


    @Keep
    public boolean isShow() {
        return mPopView != null && isShowBall;
    }

    @Keep
    public void hide() {
        if (mPopView == null) {
            PublishLog.error("floatView hide fail, mPopView is null!");
            return;
        }
        if (!mPopViewInited) {
            toHideFlag = true;
            PublishLog.error("floatView hide will be delay execute, mPopViewInited is false!");
            return;
        }
        try {
            // Fresh params are built instead of changing mLayoutParams, so the stored and saved
            // position survives and show() can put the ball back.
            isShowBall = false;
            // 移到不可见区域让用户看不到
            final WindowManager.LayoutParams tempLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            tempLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            if (mPopView.getHeight() <= 0) {
                // 浮标高度为0时按屏幕高度移出可见区域
                tempLayoutParams.y = mHeight * 2;
            } else {
                // Example: with mWidth 1080, mHeight 2340 and a 150 px ball, y = 2340 * 2 + 150 =
                // 4830, which is below either screen dimension.
                tempLayoutParams.y = Math.max(mWidth, mHeight) * 2 + mPopView.getHeight();
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWindowManager.updateViewLayout(mPopView, tempLayoutParams);
                }
            });
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
    }

    /**
     * 判断是否显示红点
     */
    public void redDotVisible(int num) {
        // For an account whose reg type is 6, the stored count is one higher. getNewsNum takes
        // that one back, so callers read the number they passed.
        UserAuthInfo accountInfo = UserAuthHelper.getCurrent();
        if (accountInfo != null && 6 == accountInfo.getRegType()) {
            num += 1;
        }
        this.newsNum = num;
        refreshPopImg();
    }

    /**
     * Each call queues another message, and none are merged; only a touch down removes pending
     * ones.
     */
    protected void sendMsgToSidePop() {
        // 发送延迟消息，自动吸边
        Message msg = new Message();
        msg.what = PopOperation.SIDE;
        mHandler.sendMessageDelayed(msg, POP_SIDE_DELAY_TIME);
    }

    protected void sideStepPop() {
    }

    protected class PopOperation {
        public static final int SIDE = 1;      // 靠边
    }

    protected boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Within 500 ms of the last accepted click it returns true without updating
        // mLastClickTime, so rapid taps are all measured from the first.
        if (time - mLastClickTime < FAST_DOUBLE_CLICK_TIME) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    // 当前触发是否为点击事件
    protected boolean isOnClickEvent() {
        // Measured from the last down to now, so a press under 150 ms counts as a click even if
        // the finger moved.
        return (System.currentTimeMillis() - mLastTouchDownTime) < TOUCH_TIME_THRESHOLD;
    }

    // 没有实现,子类实现
    protected void refreshPopImg() {
    }

    // 刷新浮标坐标
    protected void refreshPopCoordinate() {
        // A hidden ball is neither redrawn nor saved.
        if (!isShowBall) {
            PublishLog.debug("refreshPopCoordinate fail, floatView is not show, can not refreshPopCoordinate!");
            return;
        }
        refreshPopImg();
        try {
            // The layout update is posted to the UI thread. A finishing activity is only logged,
            // and the update is still tried, with any failure logged.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity.isFinishing()) {
                        PublishLog.error("refreshPopCoordinate fail, mActivity isFinishing!");
                    }
                    try {
                        mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                    } catch (Exception e) {
                        PublishLog.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
        // Saving happens right after posting, whether or not the update has been applied yet.
        savePopCoordinate();
    }

    private void checkPopCoordinate() {
        if (mScreenOrientation != ScreenOrientation.LAND) {
            return;
        }
        // Landscape only. With the 270 flag set, a ball tucked left (x < 0) and not above one ball
        // height moves to the right tuck. Without it, a ball past the right edge moves to the left
        // tuck. Example: mWidth 2340 and a 100 px ball turn x -50 into 2290.
        if (this.SCREEN_ORIENTATION_270) {
            if (mLayoutParams.x < 0 && mLayoutParams.y >= mPopView.getHeight()) {
                mLayoutParams.x = mWidth - mPopView.getWidth() / 2;
            }
        } else {
            if (mLayoutParams.x > mWidth - mPopView.getWidth() && mLayoutParams.y >= mPopView.getHeight()) {
                mLayoutParams.x = 0 - mPopView.getWidth() / 2;
            }
        }
    }

    private void savePopCoordinate() {
        // The stored orientation lets initPopCoordinate discard a position saved in the other
        // orientation.
        PopCoordinate popCoordinate = new PopCoordinate(mLayoutParams.x, mLayoutParams.y, mScreenOrientation);
        SPUtil.put("gaiaPopCoordinate", popCoordinate);
    }

    private void initPopCoordinate() {
        String popCoordinateStr = SPUtil.getString("gaiaPopCoordinate", "");
        PopCoordinate popCoordinate = new PopCoordinate().fromJSON(popCoordinateStr);
        // A missing or malformed record, or one from the other orientation, gives the default
        // position. In portrait that is the left edge at a third of the height, for example 780 on
        // a 2340 px screen. In landscape it is the top edge at a third of the width.
        if (popCoordinate == null || mScreenOrientation != popCoordinate.mScreenOrientation) {
            if (mScreenOrientation != ScreenOrientation.LAND) {
                mLayoutParams.y = mHeight / 3;
                mLayoutParams.x = 0;
            } else {
                mLayoutParams.y = 0;
                mLayoutParams.x = mWidth / 3;
            }
        } else {
            mLayoutParams.x = popCoordinate.mPopX;
            mLayoutParams.y = popCoordinate.mPopY;
            checkPopCoordinate();
        }
        // Queued at construction; handleMessage ignores it if the ball is not shown when it fires.
        sendMsgToSidePop();
    }

    // 设置浮标监听
    protected GaiaFloatView setListener(FloatingListener listener) {
        // Stores the listener only once sFloatingLayer is set, and returns that shared instance
        // rather than this.
        if (sFloatingLayer != null) {
            mListener = listener;
        }
        return sFloatingLayer;
    }

    /**
     * 靠边事件处理
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PopOperation.SIDE) {
                // A hidden ball stays where it is.
                if (!isShowBall) {
                    PublishLog.warn("popView is hide, can not be sideStepPop !");
                    return;
                }
                sideStepPop();
            }
        }
    };

    /**
     * 延迟获取窗口token并添加浮标，失败时重试
     */
    protected class GetTokenRunnable implements Runnable {
        int count = 0;
        private Activity mActivity;

        public GetTokenRunnable(Activity mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        public void run() {
            // mActivity is cleared after a successful add, so any later run returns at once.
            if (mActivity == null) {
                return;
            }
            // The decor view has no token until the activity's window is attached, which is why
            // adding is delayed and retried.
            IBinder tokenBinder = null;
            try {
                tokenBinder = mActivity.getWindow().getDecorView().getWindowToken();
            } catch (Exception e) {
                PublishLog.printStackTrace(e);
            }
            if (tokenBinder != null) {
                try {
                    mLayoutParams.token = tokenBinder;
                    if (mWindowManager != null && mPopView != null && mLayoutParams != null) {
                        mWindowManager.addView(mPopView, mLayoutParams);
                    }
                    mActivity = null;
                    initPopViewState();//初始化窗口状态
                    return;
                } catch (Exception e) {
                    PublishLog.printStackTrace(e);
                }
            }
            // Reached when there is no token or addView threw. Attempts run 500 ms apart, and
            // count < 10 stops after the tenth, about 5 s after create. Reposts go through the
            // mGetTokenRunnable field, which create set to this runnable.
            count++;
            mLayoutParams.token = null;
            if (count < 10 && mLayoutParams != null) {
                mHandler.postDelayed(mGetTokenRunnable, FAST_DOUBLE_CLICK_TIME);
            }
        }
    }

    /**
     * A saved ball position plus the orientation it belongs to. toString writes the JSON object
     * that fromJSON reads.
     */
    private class PopCoordinate {
        private int mPopX;
        private int mPopY;
        private int mScreenOrientation;

        public PopCoordinate() {

        }

        public PopCoordinate(int mPopX, int mPopY, int mScreenOrientation) {
            this.mPopX = mPopX;
            this.mPopY = mPopY;
            this.mScreenOrientation = mScreenOrientation;
        }

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mPopX", mPopX);
                jsonObject.put("mPopY", mPopY);
                jsonObject.put("mScreenOrientation", mScreenOrientation);
            } catch (JSONException e) {
                PublishLog.printStackTrace(e);
            }
            return jsonObject.toString();
        }

        /**
         * Blank or malformed text gives null. Missing keys read as 0 for x and y and as -1 for the
         * orientation. It returns a new instance instead of filling the one it is called on.
         */
        public PopCoordinate fromJSON(String jsonStr) {
            if (CommonUtil.isBlank(jsonStr)) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int popX = jsonObject.optInt("mPopX");
                int popY = jsonObject.optInt("mPopY");
                int screenOrientation = jsonObject.optInt("mScreenOrientation", -1);
                return new PopCoordinate(popX, popY, screenOrientation);
            } catch (JSONException e) {
                PublishLog.printStackTrace(e);
            }
            return null;
        }
    }

    // 红点数量减一
    public void removeUpgradeNewsNum() {
        // Only the count changes; the image is not redrawn. The count can drop below zero, which
        // refreshPopImg treats the same as no news.
        this.newsNum--;
    }

    /**
     * Takes back the one that redDotVisible added for reg type 6.
     */
    public int getNewsNum() {
        UserAuthInfo accountInfo = UserAuthHelper.getCurrent();
        if (accountInfo != null && 6 == accountInfo.getRegType()) {
            return this.newsNum - 1;
        }
        return this.newsNum;
    }



}
