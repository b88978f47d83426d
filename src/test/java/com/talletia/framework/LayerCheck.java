/*
 * Test base: a subclass supplies a class, and checkLayer fails unless LayerChecker.isLayerAllowed
 * accepts it.
 */
package com.talletia.framework;

import com.talletia.hub.layer.check.LayerChecker;

import org.junit.Assert;

public abstract class LayerCheck {

    public void checkLayer() {
        Assert.assertTrue(LayerChecker.isLayerAllowed(this.getCheckClass()));
    }

    public abstract Class<?> getCheckClass();

}
