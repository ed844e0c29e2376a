/*
 * Tells whether trimmed text looks like an email: a local part, @, then at least two dotted name
 * parts.
 */
package com.briretix.util;

import java.util.regex.Pattern;

/**
 * Checks of typed input.
 */
public class InputCheck {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
