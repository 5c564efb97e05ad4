// Stand-in for the management server: writes the flat XML the clients' SAX parsers read.
package com.peldara.stub.server;

import java.util.Collection;
import java.util.Map;

/**
 * No whitespace between elements, every field written (empty as an empty element), the record key
 * first because rows keep their file order. The few characters XML needs escaped are escaped; the
 * data files avoid them since the clients keep only one text chunk per element.
 */
public final class Xml {
    private Xml() {
    }

    public static StringBuilder el(StringBuilder sb, String tag, Object value) {
        sb.append('<').append(tag).append('>');
        String v = value == null ? "" : value.toString();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.append("</").append(tag).append('>');
    }

    /** <wrapper> then every field of the row in order, then </wrapper>; wrapper may be null. */
    public static StringBuilder record(StringBuilder sb, String wrapper, Map<String, String> row) {
        return record(sb, wrapper, row, row.keySet());
    }

    public static StringBuilder record(StringBuilder sb, String wrapper, Map<String, String> row,
            Collection<String> fields) {
        if (wrapper != null) {
            sb.append('<').append(wrapper).append('>');
        }
        for (String f : fields) {
            el(sb, f, row.get(f));
        }
        if (wrapper != null) {
            sb.append("</").append(wrapper).append('>');
        }
        return sb;
    }
}
