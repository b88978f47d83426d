/*
 * Marker type with no methods, held by ZteEditText as its back-key listener.
 */
package com.talletia.main.view.component;

public interface ImeBackListener {
}
