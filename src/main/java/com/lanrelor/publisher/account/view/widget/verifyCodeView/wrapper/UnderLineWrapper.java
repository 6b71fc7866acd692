/*
 * Cell painter called by VerifyCodeView.onDraw, which passes each cell's bounds, its current flag
 * and the cell paint.
 */
package com.lanrelor.publisher.account.view.widget.verifyCodeView.wrapper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 验证码格子样式：每格下方一条横线，当前输入格的横线加粗
 */
public class UnderLineWrapper {

    public void drawCell(Canvas canvas, RectF cell, boolean current, Paint paint) {
        float stroke = current ? 4f : 2f;
        // For a cell whose bottom is at 100, the current cell's bar spans 96 to 100 and the others
        // 98 to 100, in pixels.
        canvas.drawRect(cell.left, cell.bottom - stroke, cell.right, cell.bottom, paint);
    }
}
