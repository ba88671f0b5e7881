/*
 * Reply wrapping the courier list in cont; getCont returns null when the reply set no list.
 */
package com.galvitia.nanchuanfacecard.http;

import com.galvitia.nanchuanfacecard.http.entity.CourierBean;

import java.util.List;

/**
 * The couriers to choose from.
 */
public class CourierResponse {
    private List<CourierBean> cont;

    public List<CourierBean> getCont() {
        return cont;
    }
}
