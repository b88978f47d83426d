/*
 * The layers a class can be assigned; Unknown means no layer could be found.
 */
package com.talletia.hub.layer;

public enum LayerType {
    View, Service, DataAccess, Unknown
}
