package com.belviza.spider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Returns the given group of the first match, or "" when nothing matches.
     */
    public static String findGroup(String source, String regex, int group) {
        Matcher matcher = Pattern.compile(regex).matcher(source);
        return matcher.find() ? matcher.group(group) : "";
    }

    /**
     * The regex needs a group; with none, a match makes group(1) throw.
     */
    public static String findFirstGroup(String source, String regex) {
        return findGroup(source, regex, 1);
    }
}
