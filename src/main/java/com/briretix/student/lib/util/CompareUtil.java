package com.briretix.student.lib.util;

import java.text.Collator;
import java.util.Locale;

public class CompareUtil {
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    /** Orders names as a Chinese list does (by pinyin); null sorts first. */
    public static int compareMethod(String a, String b) {
        return COLLATOR.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
