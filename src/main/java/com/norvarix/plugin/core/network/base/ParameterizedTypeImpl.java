/*
 * A hand-built ParameterizedType for describing generic types at runtime, plus two helpers that
 * walk a class's superclass chain and read the Class arguments of each generic superclass.
 * generateParams reports every Class argument, at every level, to a listener. checkClassType
 * returns only the first one, looking at the nearest superclass first. Type variables and nested
 * generic arguments are skipped, because only plain Class instances pass the instanceof check.
 */
package com.norvarix.plugin.core.network.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class raw;

    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type... args) {
        this.raw = raw;
        // A null varargs array becomes an empty array, so getActualTypeArguments never returns
        // null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // No owner type, so the type is treated as top-level rather than nested.
        return null;
    }

    public interface OnGenerateListener {
        void buildParam(Type genType);
    }

    public static void generateParams(Class mClass, OnGenerateListener listener) {
        while (mClass != null) {
            Type types = mClass.getGenericSuperclass();
            if (types instanceof ParameterizedType) {
                Type[] genType = ((ParameterizedType) types).getActualTypeArguments();
                if (genType != null && genType.length > 0) {
                    for (Type type : genType) {
                        if (type instanceof Class) {
                            if (listener != null) {
                                listener.buildParam(type);
                            }
                        }
                    }
                }
            }
            // The walk stops when getSuperclass returns null, which happens after Object.
            mClass = mClass.getSuperclass();
        }

    }

    /**
     * Example: if A extends B<String> and B extends C<Integer>, this returns String for A, while
     * generateParams would report String and then Integer. Returns null when no generic superclass
     * has a Class argument.
     */
    public static Type checkClassType(Class mClass) {
        while (mClass != null) {
            Type types = mClass.getGenericSuperclass();
            if (types instanceof ParameterizedType) {
                Type[] genType = ((ParameterizedType) types).getActualTypeArguments();
                if (genType != null && genType.length > 0) {
                    for (Type type : genType) {
                        if (type instanceof Class) {
                            return type;
                        }
                    }
                }
            }
            mClass = mClass.getSuperclass();
        }
        return null;
    }

}
