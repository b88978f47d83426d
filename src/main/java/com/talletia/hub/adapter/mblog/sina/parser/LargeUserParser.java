package com.talletia.hub.adapter.mblog.sina.parser;

/**
 * UserParser that takes the large avatar (avatar_large) as the user's avatar.
 */
public final class LargeUserParser extends UserParser {

    @Override
    protected boolean large() {
        return true;
    }
}
