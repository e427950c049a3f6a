/*
 * Receives a reflective Type from which a parameter is built.
 */
package com.norvarix.plugin.core.listener;

import java.lang.reflect.Type;

public interface OnGenerateListener {

    void buildParam(Type parameterizedType);
}
