/*
 * Contract for storing and fetching an object and a Class under a name string.
 */
package com.caldanor.icity.ib.ref;

/**
 * 给外部路由的类,需要拿出对应类的值时可实现此接口
 **/
public interface RouterInter<O,C> {
    void routerT(String className,Object o);

    Object invokT(String className);

    void routerV(String className, Class<?> oclasszz);

    Class<? extends Object> invokV(String className);

}
