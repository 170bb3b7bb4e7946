package com.caldanor.icity.base.el;

/**
 *  模块间通讯接口 父类，不单独使用
 *
 */
public interface ElModuleApi {
}
