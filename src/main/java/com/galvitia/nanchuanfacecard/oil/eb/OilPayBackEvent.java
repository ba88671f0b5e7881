package com.galvitia.nanchuanfacecard.oil.eb;

/**
 * Posted when the pay type choice is cancelled.
 */
public class OilPayBackEvent {
}
