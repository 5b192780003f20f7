/*
 * Builds random strings from 62 letters and digits, drawn with one shared SecureRandom.
 */
package com.valnotia.robot.encrypt;

import java.security.SecureRandom;

public class RandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return n random letters and digits
     */
    public static String getRandom(int n) {
        // An n of 0 gives an empty string, and a negative n makes the StringBuilder constructor
        // throw.
        StringBuilder builder = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
