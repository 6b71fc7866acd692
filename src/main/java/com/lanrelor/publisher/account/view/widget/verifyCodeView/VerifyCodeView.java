/*
 * Six-cell numeric code entry, drawn by hand. Digits come from the soft keyboard through a custom
 * InputConnection and from key events. They are kept in mCode, and each cell is redrawn through
 * the wrapper. A touch focuses the view and shows the keyboard. Once all cells are filled, it can
 * hide the keyboard and passes the full code to the listener.
 */
package com.lanrelor.publisher.account.view.widget.verifyCodeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.lanrelor.publisher.account.view.widget.verifyCodeView.wrapper.UnderLineWrapper;

/**
 * 短信验证码输入：一排数字格，自带软键盘输入，格子填满时回调 onAllFilled
 */
public class VerifyCodeView extends View {

    /**
     * Caps how many digits input accepts and how many cells onDraw lays out.
     */
    private static final int CELL_COUNT = 6;

    public interface OnAllFilledListener {
        void onAllFilled(String code);
    }

    private final StringBuilder mCode = new StringBuilder();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCell = new RectF();
    private UnderLineWrapper mWrapper = new UnderLineWrapper();
    private OnAllFilledListener mListener;
    private boolean mAutoHideKeyboard = true;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so requestFocus in onTouchEvent can give the view focus while in touch mode.
        setFocusableInTouchMode(true);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 22 scaled pixels, so the digit size follows the user's font scale.
        mTextPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
        mCellPaint.setColor(Color.GRAY);
    }

    public void setVcWrapper(UnderLineWrapper wrapper) {
        mWrapper = wrapper;
        invalidate();
    }

    public void setOnAllFilledListener(OnAllFilledListener listener) {
        mListener = listener;
    }

    public void setAutoHideKeyboard(boolean autoHide) {
        mAutoHideKeyboard = autoHide;
    }

    public void clearVcText() {
        mCode.setLength(0);
        invalidate();
    }

    private void input(CharSequence text) {
        // Non-digit characters are skipped and appending stops at six. Committing "12a3456789"
        // into an empty view stores "123456" and drops the rest.
        for (int i = 0; i < text.length() && mCode.length() < CELL_COUNT; i++) {
            if (Character.isDigit(text.charAt(i))) {
                mCode.append(text.charAt(i));
            }
        }
        invalidate();
        // This check runs after every input, so another digit typed while full reports the same
        // code again.
        if (mCode.length() == CELL_COUNT) {
            if (mAutoHideKeyboard) {
                keyboard().hideSoftInputFromWindow(getWindowToken(), 0);
            }
            if (mListener != null) {
                mListener.onAllFilled(mCode.toString());
            }
        }
    }

    private void deleteLast() {
        // Deleting from an empty code does nothing and skips the redraw.
        if (mCode.length() > 0) {
            mCode.deleteCharAt(mCode.length() - 1);
            invalidate();
        }
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            keyboard().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        // Returning true for ACTION_DOWN is what lets the later ACTION_UP reach this view.
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the input method framework that this view accepts text, so a keyboard can attach
        // to it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        // Asks for a number keyboard and no full-screen extract editor in landscape.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // Only the two overrides below change mCode.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                input(text);
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Any delete request removes exactly one digit, whatever lengths the keyboard asks
                // for.
                deleteLast();
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digit key codes are consecutive, so KEYCODE_7 minus KEYCODE_0 gives 7.
            input(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / CELL_COUNT;
        // For a 600px wide view each cell slot is 100px, with a 16.7px gap on each side, so cell 0
        // spans 16.7 to 83.3.
        float gap = cellWidth / 6;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean centers the glyphs
        // vertically.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < CELL_COUNT; i++) {
            mCell.set(i * cellWidth + gap, 0, (i + 1) * cellWidth - gap, getHeight());
            // The cell at index mCode.length() is the next to fill. When all six are full, no cell
            // is current.
            mWrapper.drawCell(canvas, mCell, i == mCode.length(), mCellPaint);
            if (i < mCode.length()) {
                canvas.drawText(String.valueOf(mCode.charAt(i)), mCell.centerX(), baseline, mTextPaint);
            }
        }
    }
}
