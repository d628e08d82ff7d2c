package com.example.anizwel.poeticword.Tool;

import java.util.regex.Pattern;

/**
 * Regular-expression checks.
 */
public class ZhengZe {

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return Pattern.matches("1[3-9]\\d{9}", mobile);
    }
}
