package com.daltedor.systemyc.yueba.util;

/**
 * 拼接请求地址
 */
public class UrlHandler {
    /**
     * Replaces {0}, {1}, ... in the pattern with String.valueOf of the argument at that position.
     * Nothing is encoded or localised (1000 stays "1000", 50.0f gives "50.0"). Arguments without a
     * placeholder are ignored, and a placeholder without an argument is left as it is.
     */
    public static String handlUrl(String pattern, Object... args) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c == '{') {
                int end = pattern.indexOf('}', i);
                if (end > i + 1 && isDigits(pattern, i + 1, end)) {
                    int index = Integer.parseInt(pattern.substring(i + 1, end));
                    if (index < args.length) {
                        sb.append(String.valueOf(args[index]));
                        i = end + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static boolean isDigits(String s, int start, int end) {
        for (int i = start; i < end; i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
