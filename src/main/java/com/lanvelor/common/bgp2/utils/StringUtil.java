/*
 * Returns a string of the given length made of randomly chosen upper and lower case ASCII letters.
 */
package com.lanvelor.common.bgp2.utils;

import java.util.Random;

public class StringUtil {
    public StringUtil() {
    }


    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < length; ++i) {
            switch(random.nextInt(2)) {
            case 0:
                // Rounding random * 25 + 65 yields 65 to 90, which is A to Z, with A and Z half as
                // likely as the other letters. The 97 branch does the same for a to z.
                buffer.append(String.valueOf((char)((int)Math.round(Math.random() * 25.0D + 65.0D))));
                break;
            case 1:
                buffer.append(String.valueOf((char)((int)Math.round(Math.random() * 25.0D + 97.0D))));
            }
        }

        return buffer.toString();
    }

}
