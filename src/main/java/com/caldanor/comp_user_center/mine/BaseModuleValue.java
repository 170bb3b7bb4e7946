package com.caldanor.comp_user_center.mine;

/**
 * module value 基类
 */
public interface BaseModuleValue {

}
