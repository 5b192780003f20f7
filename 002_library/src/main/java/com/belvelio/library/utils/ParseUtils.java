/*
 * Turns hexadecimal text into an int after dropping one leading 0x or 0X.
 */
package com.belvelio.library.utils;

public class ParseUtils {
    /**
     * Hex text, with or without 0x, as an int: "0x1F" gives 31.
     */
    public static int parse(String hex) {
        String digits = hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex;
        // Text with no hex digits left, as "0x" alone, makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(digits, 16);
    }
}
