/*
 * Declares an empty subclass, so all its behavior comes from its superclass.
 */
package com.meldarix.share_library2;

import com.umeng.socialize.e.d.a_2;

public class WXEntryActivity extends a_2 {
}
