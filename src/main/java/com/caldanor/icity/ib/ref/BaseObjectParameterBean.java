/*
 * Pairs a Class with a value; both are set once in the constructor and read back through two
 * getters, and nothing checks that the value fits the type.
 */
package com.caldanor.icity.ib.ref;

/**
 * 反射调用的一个参数：声明的参数类型与实际传入的值。
 * 类型须与目标方法签名完全一致，例如 int 参数要用 int.class。
 */
public class BaseObjectParameterBean {

    private Class parameterType;

    private Object parameterValue;

    public BaseObjectParameterBean(Class parameterType, Object parameterValue) {
        this.parameterType = parameterType;
        this.parameterValue = parameterValue;
    }

    public Class getParameterType() {
        return parameterType;
    }

    public Object getParameterValue() {
        return parameterValue;
    }
}
