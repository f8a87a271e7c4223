/*
 * Limits an Android text field to 12 characters by trimming each edit so the edited text stays
 * within the current limit. The limit is picked per edit from whether the first character of the
 * existing text or of the incoming text falls in a CJK-related Unicode block, and is stored in
 * currentLimit.
 */
package com.wellatec.pudding.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

public class InputLengthFilter implements InputFilter {

	/** ascii 字符范围的最大长度 */
	private static final int MAX_LENGTH = 12;
	/** cjk 字符范围的最大长度 */
	private static final int MAX_CJK_LENGTH = 12;
	/** 最大字符长度 */
	private int currentLimit;

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		Log.w("Android_12", "source(" + start + "," + end + ")=" + source
				+ ",dest(" + dstart + "," + dend + ")=" + dest);
		// && binds tighter than ||, so the existing text or the inserted text starting with such a
		// character picks MAX_CJK_LENGTH.
		if (dest.length() > 0 && isCjkChar(dest.toString().charAt(0))
				|| source.length() > 0
				&& isCjkChar(source.toString().charAt(0))) {
			currentLimit = MAX_CJK_LENGTH;
		} else {
			currentLimit = MAX_LENGTH;
		}
		// Room left after removing the replaced range: with limit 12, a 10-character field and a
		// pure insert of "abc", remaining is 12-(10-0)=2, so "ab" is kept.
		int remaining = currentLimit - (dest.length() - (dend - dstart));
		if (remaining <= 0) {
			return "";
		}
		if (remaining >= end - start) {
			return null; // 返回null表示接受所有输入字符
		} else {
			return source.subSequence(start, start + remaining);
		}
	}

	private boolean isCjkChar(char input) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(input);
		// Punctuation and full-width form blocks count as CJK too, so a leading full-width letter
		// or a general punctuation mark also selects the CJK limit.
		if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {

			return true;
		}
		return false;
	}
}
