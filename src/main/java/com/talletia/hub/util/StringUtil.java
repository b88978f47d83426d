package com.talletia.hub.util;

import java.util.List;

public final class StringUtil {

    // Joins the items with the separator between them; "" for an empty list
    public static String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        // items must not be null, and a null item is appended as "null". For example, ["a", "b"]
        // with ", " gives "a, b".
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }
}
