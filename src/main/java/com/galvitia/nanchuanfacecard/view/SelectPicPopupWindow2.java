package com.galvitia.nanchuanfacecard.view;

/**
 * A picture menu; the screens here only declare a field of it.
 */
public class SelectPicPopupWindow2 {
}
