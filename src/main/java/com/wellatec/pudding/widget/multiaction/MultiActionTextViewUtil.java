package com.wellatec.pudding.widget.multiaction;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Puts tappable spans on a text and the text on a text view.
 */
public final class MultiActionTextViewUtil {

    private MultiActionTextViewUtil() {
    }

    /** sets the span over its part of its text (its string builder), to be tapped, without underline */
    public static void addActionOnTextViewWithoutLink(MultiActionSpan span) {
        span.getStringBuilder().setSpan(span, span.getStartSpan(), span.getEndSpan(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** shows the text with its spans tappable, drawn in the given colour */
    public static void setSpannableText(TextView textView, SpannableStringBuilder text, int linkColor) {
        textView.setLinkTextColor(linkColor);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }
}
