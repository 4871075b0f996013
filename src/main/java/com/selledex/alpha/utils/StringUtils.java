/*
 * Removes every whitespace character by replacing all matches of the whitespace pattern with an
 * empty string; a null input fails in matcher.
 */
package com.selledex.alpha.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 删除所有空白字符（含换行符）
     */
    public static String removeWhitespace(String inputStr) {
        Pattern p = Pattern.compile("\\s*|\t|\r|\n", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(inputStr);
        String output = m.replaceAll("");
        return output.trim();
    }
}
