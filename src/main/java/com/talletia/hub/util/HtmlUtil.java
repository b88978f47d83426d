package com.talletia.hub.util;

import android.text.Html;

public final class HtmlUtil {

    // Drops the tags and decodes the entities, e.g. "<a href=...>web</a>" becomes "web"
    public static String stripHtml(String html) {
        if (html == null) {
            return null;
        }
        // trim drops the blank space fromHtml leaves, such as line breaks after block tags.
        return Html.fromHtml(html).toString().trim();
    }
}
