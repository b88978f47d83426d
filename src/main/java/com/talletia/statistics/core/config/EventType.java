package com.talletia.statistics.core.config;

/**
 * Kinds of statistics payload; the value is written as the payload's type.
 */
public enum EventType {
    /**
     * Renaming this value changes the type field, and so the preference keys EventDispatcher
     * stores launch payloads under.
     */
    LAUNCH("launch");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
