// Stand-in for the crash collector's text helper (its other parts are not here): puts a trace on one line for storage.
package com.iflytek.sunflower.c;

public class g {
    /**
     * The text on one line: each line break (\r\n, \n or \r) becomes the two characters \n and
     * each tab the two characters \t; null gives "".
     */
    public static String a(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\r') {
                if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                sb.append("\\n");
            } else if (ch == '\n') {
                sb.append("\\n");
            } else if (ch == '\t') {
                sb.append("\\t");
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
