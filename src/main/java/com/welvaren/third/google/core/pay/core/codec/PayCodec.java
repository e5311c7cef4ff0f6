/*
 * Checks an order's signature and offers a reversible scrambling of ten-character strings.
 * verifySignature rebuilds a value from the order's fields through Ut helpers and compares it with
 * the stored signature. encode rotates left by two, permutes the first nine characters with one of
 * sixteen tables chosen by the last character, then rotates right by one. decode runs the inverse
 * steps in reverse order. The selecting character never moves during permutation, which is what
 * lets decode pick the same table. randomString builds digit-and-letter text and is independent of
 * the rest.
 */
package com.welvaren.third.google.core.pay.core.codec;

import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.Ut;

/**
 * 支付加密
 */
public class PayCodec {

    /**
     * Each table holds nine target positions, one for every character but the last, so only
     * ten-character strings are permuted. Each table must list 0 to 8 exactly once so that
     * unpermuteChars can undo permuteChars.
     */
    private static final int[] permutation0 = {2, 1, 5, 7, 4, 3, 6, 8, 0};
    private static final int[] permutation1 = {5, 6, 2, 1, 8, 7, 0, 4, 3};
    private static final int[] permutation2 = {4, 1, 5, 2, 6, 8, 0, 3, 7};
    private static final int[] permutation3 = {8, 2, 3, 1, 7, 4, 6, 5, 0};
    private static final int[] permutation4 = {3, 5, 7, 2, 4, 0, 6, 1, 8};
    private static final int[] permutation5 = {6, 2, 1, 8, 3, 7, 4, 0, 5};
    private static final int[] permutation6 = {0, 1, 3, 6, 8, 5, 2, 7, 4};
    private static final int[] permutation7 = {4, 0, 5, 6, 2, 3, 7, 8, 1};
    private static final int[] permutation8 = {7, 8, 4, 1, 6, 3, 5, 0, 2};
    private static final int[] permutation9 = {1, 4, 5, 7, 8, 0, 3, 2, 6};
    private static final int[] permutationA = {0, 3, 6, 2, 4, 1, 8, 7, 5};
    private static final int[] permutationB = {4, 0, 5, 7, 1, 2, 8, 6, 3};
    private static final int[] permutationC = {7, 2, 1, 6, 3, 0, 4, 5, 8};
    private static final int[] permutationD = {6, 4, 5, 1, 8, 0, 7, 2, 3};
    private static final int[] permutationE = {8, 7, 3, 6, 5, 2, 1, 0, 4};
    private static final int[] permutationF = {5, 1, 2, 7, 0, 4, 6, 8, 3};

    /**
     * 校验支付订单
     */
    public static boolean verifySignature(String key, GoogleProduct googleProduct) {
        // The rebuilt value is serverId, userId and token followed by the callback passed through
        // Ut.decryptAES. That string then goes through Ut.encryptAES with the same key and then
        // Ut.md5.
        String sign = googleProduct.getSignature();
        String cBacks = Ut.decryptAES(googleProduct.getCallback(), key);
        String sign2 = Ut.md5(Ut.encryptAES(googleProduct.getServerId() + googleProduct.getUserId() + googleProduct.getToken() + cBacks, key));
        // String.equals returns false for a null argument, so an order without a signature takes
        // the false branch.
        if (sign2.equals(sign)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 生成由 0-9、a-f 组成的随机字符串
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c;
            // Chooses digit or letter with equal chance for each character, so each digit appears
            // with probability 1/20 and each letter with probability 1/12.
            int type = (int) (Math.random() * 2);
            switch (type) {
                case 0:
                    // 48 plus 0..9 spans '0' to '9'.
                    c = (char) (int) (Math.random() * 10 + 48);
                    break;
                case 1:
                    // 97 plus 0..5 spans 'a' to 'f'.
                    c = (char) (int) (Math.random() * 6 + 97);
                    break;
                default:
                    c = 0;
                    break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 加密
     */
    public static String encode(String origin) {
        // Needs a ten-character input whose second character is 0-9 or a-f, because after the left
        // rotation that character is last and picks the table. For example, "0123456789" rotates
        // to "2345678901", flag '1' permutes it to "8540923761", and the right rotation gives
        // "1854092376".
        return rotateRight(shuffle(rotateLeft(origin, 2)), 1);
    }

    /**
     * 解密
     */
    public static String decode(String result) {
        // Rotating left by one puts the flag back at the end. unshuffle with that flag's table
        // gives "2345678901" for the example above, and rotating right by two restores
        // "0123456789".
        return rotateRight(unshuffle(rotateLeft(result, 1)), 2);
    }

    /**
     * 乱序，置换表由最后一个字符决定
     */
    private static String shuffle(String origin) {
        // The last character both selects the table and is kept in place by permuteChars, so
        // unshuffle later reads the same flag. Only lowercase hex selects a table; any other
        // character yields an empty string.
        char flag = origin.charAt(origin.length() - 1);
        switch (flag) {
            case '0':
                return permuteChars(origin, permutation0);
            case '1':
                return permuteChars(origin, permutation1);
            case '2':
                return permuteChars(origin, permutation2);
            case '3':
                return permuteChars(origin, permutation3);
            case '4':
                return permuteChars(origin, permutation4);
            case '5':
                return permuteChars(origin, permutation5);
            case '6':
                return permuteChars(origin, permutation6);
            case '7':
                return permuteChars(origin, permutation7);
            case '8':
                return permuteChars(origin, permutation8);
            case '9':
                return permuteChars(origin, permutation9);
            case 'a':
                return permuteChars(origin, permutationA);
            case 'b':
                return permuteChars(origin, permutationB);
            case 'c':
                return permuteChars(origin, permutationC);
            case 'd':
                return permuteChars(origin, permutationD);
            case 'e':
                return permuteChars(origin, permutationE);
            case 'f':
                return permuteChars(origin, permutationF);
            default:
                return "";
        }
    }

    /**
     * 还原乱序
     */
    private static String unshuffle(String origin) {
        // Must see the flag that shuffle saw; decode ensures this by rotating the flag back to the
        // end first.
        char flag = origin.charAt(origin.length() - 1);
        switch (flag) {
            case '0':
                return unpermuteChars(origin, permutation0);
            case '1':
                return unpermuteChars(origin, permutation1);
            case '2':
                return unpermuteChars(origin, permutation2);
            case '3':
                return unpermuteChars(origin, permutation3);
            case '4':
                return unpermuteChars(origin, permutation4);
            case '5':
                return unpermuteChars(origin, permutation5);
            case '6':
                return unpermuteChars(origin, permutation6);
            case '7':
                return unpermuteChars(origin, permutation7);
            case '8':
                return unpermuteChars(origin, permutation8);
            case '9':
                return unpermuteChars(origin, permutation9);
            case 'a':
                return unpermuteChars(origin, permutationA);
            case 'b':
                return unpermuteChars(origin, permutationB);
            case 'c':
                return unpermuteChars(origin, permutationC);
            case 'd':
                return unpermuteChars(origin, permutationD);
            case 'e':
                return unpermuteChars(origin, permutationE);
            case 'f':
                return unpermuteChars(origin, permutationF);
            default:
                return "";
        }
    }

    /**
     * 向左循环移位
     */
    private static String rotateLeft(String origin, int offset) {
        // Returns empty when Ut.isStringEmpty reports the input empty or the offset exceeds the
        // length. For example, "abcde" rotated left by 2 gives "cdeab".
        if (Ut.isStringEmpty(origin) || origin.length() < offset) {
            return "";
        }
        if (offset == 0) {
            return origin;
        }
        String left = origin.substring(0, offset);
        return origin.substring(offset) + left;
    }

    /**
     * 向右循环移位
     */
    private static String rotateRight(String origin, int offset) {
        if (Ut.isStringEmpty(origin) || origin.length() < offset) {
            return "";
        }
        if (offset == 0) {
            return origin;
        }
        // Moves the last offset characters to the front, so "abcde" rotated right by 1 gives
        // "eabcd".
        String right = origin.substring(0, origin.length() - offset);
        return origin.substring(origin.length() - offset) + right;
    }

    /**
     * 置换
     */
    private static String permuteChars(String origin, int[] seq) {
        if (Ut.isStringEmpty(origin) || origin.length() - 1 != seq.length) {
            return "";
        }
        char[] result = new char[origin.length()];
        // Scatters the input: the character at i goes to position seq[i], and the last character
        // is then copied to its own slot.
        for (int i = 0; i < origin.length() - 1; i++) {
            result[seq[i]] = origin.charAt(i);
        }
        result[origin.length() - 1] = origin.charAt(origin.length() - 1);
        return new String(result);
    }

    /**
     * 反置换
     */
    private static String unpermuteChars(String origin, int[] seq) {
        if (Ut.isStringEmpty(origin) || origin.length() - 1 != seq.length) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Gathers the input: output position i takes the character at seq[i], which inverts the
        // scatter in permuteChars. The unmoved last character is appended after the loop.
        for (int i : seq) {
            builder.append(origin.charAt(i));
        }
        builder.append(origin.charAt(origin.length() - 1));
        return builder.toString();
    }
}
