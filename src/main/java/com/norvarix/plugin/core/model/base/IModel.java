package com.norvarix.plugin.core.model.base;

/**
 * 模块类
 */
public interface IModel {
}
