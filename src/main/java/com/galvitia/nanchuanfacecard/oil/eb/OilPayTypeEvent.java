package com.galvitia.nanchuanfacecard.oil.eb;

/**
 * Carries the pay type text between the oil card payment fragments and their host.
 */
public class OilPayTypeEvent {
    private final String payType;

    public OilPayTypeEvent(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }
}
