/*
 * Joins the paged request callbacks with the IModel marker type.
 */
package com.norvarix.plugin.core.model.base;

public interface IRecyclePagerModel<T> extends IRequestImp<T>, IModel {
}
