/*
 * Marks a tappable range of a spannable text and reports taps to one listener. The span carries
 * its own range and text so a helper can attach it to that text. On a tap it passes itself to the
 * listener, which reads the operation type to tell spans apart. Drawing keeps the paint's link
 * colour and turns the underline off.
 */
package com.wellatec.pudding.widget.multiaction;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable part [start, end) of a text, drawn in the link colour without underline. A tap tells
 * the listener, which tells one span from another by its operation type.
 */
public class MultiActionSpan extends ClickableSpan {

    /**
     * The start and end index are only stored here and read back when the span is attached to its
     * text.
     */
    private int startSpan;
    private int endSpan;
    private SpannableStringBuilder stringBuilder;
    private TextClickListener listener;
    private int operationType;

    public void setStartSpan(int startSpan) {
        this.startSpan = startSpan;
    }

    public int getStartSpan() {
        return startSpan;
    }

    public void setEndSpan(int endSpan) {
        this.endSpan = endSpan;
    }

    public int getEndSpan() {
        return endSpan;
    }

    public void setStringBuilder(SpannableStringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
    }

    public SpannableStringBuilder getStringBuilder() {
        return stringBuilder;
    }

    public void setMultiActionTextviewClickListener(TextClickListener listener) {
        this.listener = listener;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getOperationType() {
        return operationType;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onTextClick(this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
