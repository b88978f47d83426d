package com.talletia.hub.layer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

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
@Retention(RetentionPolicy.RUNTIME)
public @interface Layer {
    /**
     * Retained at runtime, so getAnnotation can read the layer of the annotated class.
     */
    LayerType layer();
}
