/*
 * Converts dip values to pixels for the oil screens by handing them on to Util.dip2px.
 */
package com.galvitia.nanchuanfacecard.oil.util;

import android.content.Context;

import com.galvitia.nanchuanfacecard.util.Util;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return Util.dip2px(context, dipValue);
    }
}
