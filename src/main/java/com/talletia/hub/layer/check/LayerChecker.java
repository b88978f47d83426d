/*
 * Checks a class against the layer rules by reflection. The class's own layer comes from its Layer
 * annotation or, failing that, from its package. The same lookup gives a layer for each declared
 * field type and each declared method parameter type. The class passes unless one of those layers
 * is forbidden for its own: View may not use DataAccess, DataAccess may not use View or Service,
 * and Service may not use View.
 */
package com.talletia.hub.layer.check;

import com.talletia.hub.layer.Layer;
import com.talletia.hub.layer.LayerType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class LayerChecker {

    /**
     * Package prefixes that make an unannotated type count as DataAccess.
     */
    private static final String[] dataAccessPackages = new String[] {
            "android.database", "com.talletia.contacts.dataaccess",
            "com.talletia.hub.adapter"
    };

    /**
     * A class whose own layer is Unknown always passes. For example, a View-annotated class with a
     * method taking AdapterException, whose package starts with com.talletia.hub.adapter, fails;
     * the same parameter in a Service class passes.
     */
    public static boolean isLayerAllowed(final Class<?> clazz) {
        boolean result = true;
        final List<LayerType> elements = new ArrayList<LayerType>();
        elements.addAll(getFieldLayers(clazz));
        elements.addAll(getMethodLayers(clazz));

        final LayerType layer = getLayer(clazz);

        if (layer == LayerType.View) {
            result = containsNoneOf(elements, LayerType.DataAccess);
        } else if (layer == LayerType.DataAccess) {
            result = containsNoneOf(elements, LayerType.View, LayerType.Service);
        } else if (layer == LayerType.Service) {
            result = containsNoneOf(elements, LayerType.View);
        }

        return result;
    }

    private static boolean containsNoneOf(final List<LayerType> elements,
                                          final LayerType... denied) {
        for (final LayerType element : elements) {
            for (final LayerType deny : denied) {
                if (element == deny) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The annotation wins over the package. Primitive and array types have no package and stay
     * Unknown, as do types outside the listed prefixes.
     */
    private static LayerType getLayer(final Class<?> clazz) {
        LayerType result = LayerType.Unknown;
        // try to read annotation:
        final Layer layer = clazz.getAnnotation(Layer.class);
        if (layer != null) {
            result = layer.layer();
        } else {
            // if no annotation: guess layer by package name:
            if (clazz.getPackage() != null) {
                final String packageName = clazz.getPackage().getName();
                result = LayerType.Unknown;
                for (final String pack : dataAccessPackages) {
                    // A plain prefix match, so a package like "com.talletia.hub.adapterx" also counts
                    // as DataAccess.
                    if (packageName.startsWith(pack)) {
                        result = LayerType.DataAccess;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only fields the class declares itself are checked, not inherited ones.
     */
    private static List<LayerType> getFieldLayers(final Class<?> clazz) {
        final List<LayerType> result = new ArrayList<LayerType>();
        final Field[] fields = clazz.getDeclaredFields();
        for (final Field field : fields) {
            result.add(getLayer(field.getType()));
        }
        return result;
    }

    /**
     * Only parameter types are counted; return types are not examined, and getDeclaredMethods
     * skips inherited methods.
     */
    private static List<LayerType> getMethodLayers(final Class<?> clazz) {
        final List<LayerType> result = new ArrayList<LayerType>();
        final Method[] methods = clazz.getDeclaredMethods();
        for (final Method method : methods) {
            result.addAll(getParameterLayers(method));
        }
        return result;
    }

    private static List<LayerType> getParameterLayers(final Method method) {
        final List<LayerType> result = new ArrayList<LayerType>();
        for (final Class<?> clazz : method.getParameterTypes()) {
            result.add(getLayer(clazz));
        }
        return result;
    }
}
