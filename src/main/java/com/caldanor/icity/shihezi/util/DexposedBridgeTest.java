/*
 * Declares a static test method that takes a class and a method name; its body is empty, so
 * calling it has no effect.
 */
package com.caldanor.icity.shihezi.util;

public class DexposedBridgeTest {

    public static void test(Class<?> clazz, String methodName) {
    }
}
