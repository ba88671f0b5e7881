/*
 * Holds a courier's delivery_id, nichen and express_rating, all kept as strings.
 */
package com.galvitia.nanchuanfacecard.http.entity;

import java.io.Serializable;

/**
 * A courier; two beans with the same delivery_id are the same courier.
 */
public class CourierBean implements Serializable {
    public String delivery_id;
    public String nichen;
    public String express_rating;

    public String getDelivery_id() {
        return delivery_id;
    }

    public String getNichen() {
        return nichen;
    }

    @Override
    public boolean equals(Object o) {
        // Equality keys on delivery_id alone; nichen and express_rating are ignored.
        return o instanceof CourierBean && delivery_id != null && delivery_id.equals(((CourierBean) o).delivery_id);
    }

    @Override
    public int hashCode() {
        // The hash comes from delivery_id, or 0 when it is null, so it follows the same field as
        // equals.
        return delivery_id == null ? 0 : delivery_id.hashCode();
    }
}
