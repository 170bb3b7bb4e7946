/*
 * Holds the NeedLogin marker annotation for methods, which is retained at runtime so it can be
 * read by reflection.
 */
package com.caldanor.icity.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class RequiredBehavior {
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface NeedLogin {
    }
}
