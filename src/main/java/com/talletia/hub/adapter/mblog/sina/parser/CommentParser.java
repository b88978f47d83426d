package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;

import java.util.List;

/**
 * Reads the "comments" array of comments/show or comments/timeline. nextCursor holds the reply's
 * total_number (the count the detail screen shows) once parse has run.
 */
public final class CommentParser {

    public String nextCursor = "0";

    public List<Microblog> parse(String json) throws AdapterException {
        List<Microblog> list = StatusParser.parseList(json, "comments");
        // Set only after the list has parsed, so a parse that throws leaves the previous total in
        // place.
        nextCursor = new ResultParser().parseTotal(json);
        return list;
    }
}
