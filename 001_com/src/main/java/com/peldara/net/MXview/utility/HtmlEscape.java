/*
 * Replaces each HTML-special character of a text with its entity, one character at a time, for
 * Swing components that render HTML.
 */
package com.peldara.net.MXview.utility;

/**
 * Escapes text for HTML-capable Swing labels.
 */
public class HtmlEscape {
    private HtmlEscape() {
    }

    /**
     * Replaces & < > " ' with their entities; null stays null.
     */
    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        // Sixteen spare characters leave room for a few entities; for example, "a<b" becomes
        // "a&lt;b".
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
