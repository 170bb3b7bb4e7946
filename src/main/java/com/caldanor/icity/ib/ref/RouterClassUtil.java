/*
 * Keeps a shared by-name registry of classes and objects so other modules can be reached through
 * reflection. routerV stores a Class and routerT a ready object; getObject returns the stored
 * object or else builds one from the stored Class and stores it for reuse. callMethodInModule then
 * finds a public method by name and parameter types on that object and invokes it, dropping its
 * result; failures are printed and swallowed, so a missing class or method makes a call do
 * nothing.
 */
package com.caldanor.icity.ib.ref;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RouterClassUtil implements RouterInter<Object, Class<? extends Object>>  {
    private static final String TAG = "RouterClassUtil";
    /**
     * Class per name, read by getObject only when no object is stored under that name.
     */
    private ConcurrentHashMap<String, Class<? extends Object>> mClassZ;
    /**
     * Object per name; ConcurrentHashMap rejects null keys and values, so names and objects must
     * be non-null.
     */
    private ConcurrentHashMap<String, Object> mClassA;

    public RouterClassUtil(){
        mClassZ = new ConcurrentHashMap<>();
        mClassA = new ConcurrentHashMap<>();
    }

    /**
     * The holder class is initialised on first access, which creates the shared instance once; the
     * public constructor still allows separate registries.
     */
    public static RouterClassUtil getInstance() {
        return LAZY_INSTANCE.reflectUtil;
    }

    public static class LAZY_INSTANCE {
        public static RouterClassUtil reflectUtil = new RouterClassUtil();
    }

    /**
     * 存储所有含有Class的类
     */
    @Override
    public void routerT(String className, Object o) {
        // Replaces the stored object only when none exists or the new one is a different
        // reference; routerV applies the same rule to classes.
        Object claszz = mClassA.get(className);
        if (claszz == null || o != claszz) {
            mClassA.put(className, o);
        }
    }
    @Override
    public Object invokT(String className) {
        return mClassA.get(className);
    }

    /**
     * 存储所有class
     */
    @Override
    public void routerV(String className, Class<?> oclasszz) {
        Class claszz = mClassZ.get(className);
        if (claszz == null || oclasszz != claszz) {
            mClassZ.put(className, oclasszz);
        }
    }

    @Override
    public Class<? extends Object> invokV(String className) {
        return mClassZ.get(className);
    }

    // 先取缓存的实例，没有则用登记的class新建并缓存；只用第二个参数查找
    public Object getObject(String localclassName, String className) {
        // A stored object wins; the registered class is consulted only when none is stored under
        // className.
        Object object = invokT(className);
        if (object == null) {
            try {
                Class<? extends Object> clasz = invokV(className);
                if (clasz != null) {
                    // Needs an accessible no-argument constructor; if construction fails the error
                    // is printed, nothing is cached and null is returned, so the next call tries
                    // again.
                    object = clasz.newInstance();
                    routerT(className, object);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 无参调用
     */
    public void callMethodInModule(String classNmae, String localClassName, String methodName) {
        // Does nothing when no object or no public no-argument method is found.
        Object object = getObject(localClassName, classNmae);
        if (object != null) {
            Method method = getMethod(object, methodName, null);
            if (method != null) {
                try {
                    method.invoke(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 有参调用
     */
    public void callMethodInModule(String classNmae, String localClassName, String methodName, List<BaseObjectParameterBean> list) {
        // A null or empty list falls back to the no-argument overload.
        if (list == null || list.size() <= 0) {
            callMethodInModule(classNmae, localClassName, methodName);
        } else {
            List<Class> typelist = new ArrayList<>();
            List<Object> valuelist = new ArrayList<>();
            // Entries with a null bean, value or type are skipped, keeping types and values in
            // step. Example: [(String, "a"), (Integer, null), (int.class, 5)] gives types [String,
            // int] and values ["a", 5].
            for (int position = 0; position < list.size(); position++) {
                BaseObjectParameterBean objectParameterBean = list.get(position);
                if (objectParameterBean != null && objectParameterBean.getParameterValue() != null && objectParameterBean.getParameterType() != null) {
                    typelist.add(objectParameterBean.getParameterType());
                    valuelist.add(objectParameterBean.getParameterValue());
                }
            }
            // If every entry was skipped, nothing is invoked, not even the no-argument method.
            if (typelist.size() <= 0 || valuelist.size() <= 0) {
                return;
            }
            Object object = getObject(localClassName, classNmae);
            if (object != null) {
                // Class.getMethod matches declared parameter types exactly, so an Integer type
                // will not find a method taking int.
                Method method = getMethod(object, methodName, typelist);
                if (method != null) {
                    try {
                        Object[] values = new Object[valuelist.size()];
                        for (int position = 0; position < valuelist.size(); position++) {
                            if (valuelist.get(position) != null) {
                                values[position] = valuelist.get(position);
                            }
                        }
                        method.invoke(object, values);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 调用方法获取method  方法的名称和方法的参数
     */
    private Method getMethod(Object obj, String methodName, List<Class> parameterTypeClasses) {
        Method method = null;
        try {
            if (obj != null && !TextUtils.isEmpty(methodName)) {
                Class<?> cl = obj.getClass();
                // Returns null when obj is null or methodName is empty; when no public method,
                // declared or inherited, matches, the exception is printed and null is returned.
                if (parameterTypeClasses != null && parameterTypeClasses.size() > 0) {
                    Class[] parameterTypes = new Class[parameterTypeClasses.size()];
                    for (int position = 0; position < parameterTypeClasses.size(); position++) {
                        if (parameterTypeClasses.get(position) != null) {
                            parameterTypes[position] = parameterTypeClasses.get(position);
                        }
                    }
                    method = cl.getMethod(methodName, parameterTypes);
                    method.setAccessible(true);
                } else {
                    method = cl.getMethod(methodName);
                    method.setAccessible(true);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return method;
    }


}
