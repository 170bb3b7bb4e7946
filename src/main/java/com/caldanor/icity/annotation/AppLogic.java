/*
 * Declares startup options a type can carry: init priority, worker-thread or delayed worker-thread
 * loading, and deferred instantiation. CLASS retention keeps it in class files but hides it from
 * runtime reflection.
 */
package com.caldanor.icity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface AppLogic {
    /**
     * @return 是否子线程延时加载，默认为否
     */
    boolean isDelayThread() default false;


    /**
     * @return 启动初始化优先级，默认为 0
     */
    int priority() default 0;

    /**
     * @return 是否子线程加载，默认为否
     */
    boolean isWorkThread() default false;

    /**
     * @return 是否推迟实例化当前class，默认为否
     */
    boolean delay() default false;

}
