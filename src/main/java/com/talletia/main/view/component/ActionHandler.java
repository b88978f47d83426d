/*
 * Marker interface with no methods; SearchBarHelper keeps its listener under this type.
 */
package com.talletia.main.view.component;

public interface ActionHandler {
}
