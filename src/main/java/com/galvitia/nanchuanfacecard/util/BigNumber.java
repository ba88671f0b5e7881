package com.galvitia.nanchuanfacecard.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigNumber {

    /**
     * The product of the two, rounded half-up to two decimals.
     */
    public static double mulByTwoBit(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b)))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
