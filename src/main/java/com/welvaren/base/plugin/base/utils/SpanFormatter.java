/*
 * Formats a CharSequence template like String.format but keeps spans. The template is copied into
 * a SpannableStringBuilder and each format specifier is found by regex and replaced in place, so
 * spans outside the specifiers, and Spanned arguments used with %s, survive into the returned
 * SpannedString.
 */
package com.welvaren.base.plugin.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化工具（支持SpannedString对象高亮）
 */
public class SpanFormatter {
    /**
     * Group 1 holds an explicit position such as "2$", "<" or nothing; group 2 holds flags, width
     * and precision; group 3 holds the conversion, with t or T taking a second letter, as in %tY.
     */
    public static final Pattern FORMAT_SEQUENCE = Pattern
            .compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    private SpanFormatter() {
    }

    public static SpannedString format(CharSequence format, Object... args) {
        return format(Locale.getDefault(), format, args);
    }

    public static SpannedString format(Locale locale, CharSequence format, Object... args) {
        SpannableStringBuilder res = new SpannableStringBuilder(format);
        int cursor = 0;
        for (int argAppendCursor = -1; cursor < res.length(); ) {

            // The matcher is rebuilt on each pass because replacement changes the builder, and
            // searching from cursor skips inserted text, so a "%" inside an argument is never
            // parsed.
            Matcher m = FORMAT_SEQUENCE.matcher(res);

            if (!m.find(cursor)) {
                break;
            }
            int start = m.start();
            int end = m.end();

            String argIndexStr = m.group(1);
            String flagStr = m.group(2);
            String typeStr = m.group(3);

            CharSequence replacement;
            if (typeStr.equals("%")) {
                replacement = "%";
            } else if (typeStr.equals("n")) {
                replacement = "\n";
            } else {
                int argIndex;

                // Example: for "%s %<s %2$d", the first %s takes index 0, %<s reuses index 0, and
                // "2$" becomes index 1 because explicit positions are one-based.
                if (argIndexStr.equals("")) {
                    argIndex = ++argAppendCursor;
                } else if (argIndexStr.equals("<")) {
                    // 复用上一个顺序参数
                    argIndex = argAppendCursor;
                } else {
                    argIndex = Integer.parseInt(argIndexStr.substring(0, argIndexStr.length() - 1)) - 1;
                }

                // An index outside args, including "<" before any sequential specifier, throws
                // ArrayIndexOutOfBoundsException.
                Object arg = args[argIndex];

                // A Spanned argument for %s is inserted as is, ignoring any width flags; every
                // other case formats that single specifier through String.format.
                if (typeStr.equals("s") && arg instanceof Spanned) {
                    replacement = (Spanned) arg;
                } else {
                    replacement = String.format(locale, "%" + flagStr + typeStr, arg);
                }
            }
            res.replace(start, end, replacement);
            // Example: replacing "%d" at offset 4 with "12" moves the cursor to 6, just after the
            // inserted text.
            cursor = start + replacement.length();
        }

        return new SpannedString(res);
    }
}
