package com.galvitia.nanchuanfacecard.model;

/**
 * The home carousel answer; HomeFragment only declares a field of it.
 */
public class HomePagerRotate {
}
