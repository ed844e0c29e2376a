package com.briretix.student.lib.util;

import java.math.BigDecimal;

public class ConstDef {

    /** A price in fen as yuan with two decimals: 1250 gives "12.50". */
    public static String converMoneyToString(int fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
