package com.briretix.student.lib.util;

import java.math.BigDecimal;

public class NumberUtil {

    /** A score without trailing zeros: 90.0 gives "90", 92.5 gives "92.5". */
    public static String getScore(double score) {
        return BigDecimal.valueOf(score).stripTrailingZeros().toPlainString();
    }
}
