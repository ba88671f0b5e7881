package com.galvitia.nanchuanfacecard.model;

import java.io.Serializable;

/**
 * A category plate of the home page; scate_arr holds its sub-categories as JSON text.
 */
public class TypesBean implements Serializable {
    public String plate_id;
    public String name;
    public String pic;
    public int localType;
    public String scate_arr;
}
