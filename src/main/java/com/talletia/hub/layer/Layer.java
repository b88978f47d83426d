package com.talletia.hub.layer;

/**
 * Defines what layer a class is part of. Possible layers are View,
 * Service and DataAccess.
 * <p>
 * View layer:
 * <p>
 * View classes must NOT use DataAccess !
 * <p>
 * Service layer:
 * <p>
 * Service classes must NOT use View !
 * <p>
 * DataAccess layer:
 * <p>
 * DataAccess classes must NOT use View nor Service !
 */
public @interface Layer {
    /**
     * Has no retention policy, so it defaults to CLASS and getAnnotation at runtime finds nothing.
     */
    LayerType layer();
}
