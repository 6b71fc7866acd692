/*
 * Restyles links already in a TextView's text: each URLSpan is replaced by one with the same URL
 * and range that draws without an underline, and the copy is set back on the view.
 */
package com.lanrelor.publisher.utils.urlunderline;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * 文本中的链接样式
 */
public class TextLinkUtil {

    /**
     * 去掉链接下划线
     */
    public static void stripUnderlines(TextView textView) {
        // Works on a copy because the view's text may not be mutable; text without URLSpan links
        // comes back unchanged.
        Spannable spannable = new SpannableString(textView.getText());
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            // Keeping the URL keeps clicks working; super.updateDrawState applies the link color
            // first, then the underline is turned off.
            spannable.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    public static void setColor(TextView textView, int color) {
        // Sets the link color for the whole view, not for single spans.
        textView.setLinkTextColor(color);
    }
}
