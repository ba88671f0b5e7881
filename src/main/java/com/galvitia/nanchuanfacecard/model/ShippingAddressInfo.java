package com.galvitia.nanchuanfacecard.model;

import java.io.Serializable;

/**
 * A delivery address of the member, with its map position.
 */
public class ShippingAddressInfo implements Serializable {
    public String id;
    public String name;
    public String mobile;
    public String address;
    public String addr_lat;
    public String addr_lng;
}
