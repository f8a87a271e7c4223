package com.wellatec.pudding.widget.multiaction;

/**
 * Told when the text part of a span is tapped.
 */
public interface TextClickListener {
    void onTextClick(MultiActionSpan span);
}
