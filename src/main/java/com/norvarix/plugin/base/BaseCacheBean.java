/*
 * Common bean type that BaseCache subclasses load from and save to JSON.
 */
package com.norvarix.plugin.base;

public class BaseCacheBean extends BaseBean {
}
