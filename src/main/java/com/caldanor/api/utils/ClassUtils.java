/*
 * Collects the fully qualified names of the classes in one package, choosing how to scan from the
 * class loader. On a dex loader it walks the installed apk and its split apks; otherwise it lists
 * the package directory or jar entries found on the classpath. Both branches feed one HashSet, so
 * a class seen in several sources appears once.
 */
package com.caldanor.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

/**
 * 查找某个包下的所有类名
 */
public class ClassUtils {

    /**
     * 在 Android 上扫描 apk 的 dex，在 JVM（如 Robolectric）上扫描类路径中该包的目录或 jar
     */
    public static Set<String> getFileNameByPackageName(Context context, String packageName)
            throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        Set<String> classNames = new HashSet<>();
        ClassLoader classLoader = ClassUtils.class.getClassLoader();
        // A dex class loader means the code runs on a device, where classes live in dex files
        // rather than as classpath resources.
        if (classLoader instanceof BaseDexClassLoader) {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            List<String> paths = new ArrayList<>();
            paths.add(info.sourceDir);
            // Split apks are added only when the array is non-null, since an app without splits
            // has no entries there.
            if (info.splitSourceDirs != null) {
                for (String split : info.splitSourceDirs) {
                    paths.add(split);
                }
            }
            for (String path : paths) {
                DexFile dexFile = new DexFile(path);
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    String className = entries.nextElement();
                    // Appending the dot stops a prefix match on a sibling package, so com.a does
                    // not pick up com.ab.X, while subpackages such as com.a.sub.C still match on
                    // this branch.
                    if (className.startsWith(packageName + ".")) {
                        classNames.add(className);
                    }
                }
                dexFile.close();
            }
            return classNames;
        }
        String dir = packageName.replace('.', '/');
        // getResources can return several URLs when the package is spread across directories and
        // jars, and each one is scanned.
        Enumeration<URL> urls = classLoader.getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().endsWith(".class")) {
                            classNames.add(packageName + "." + file.getName().replace(".class", ""));
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jarFile = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Keeps only direct members of the package: with dir com/a, com/a/B.class
                    // passes, while com/a/sub/C.class fails because a slash is found after index
                    // dir.length() + 1.
                    if (name.startsWith(dir + "/") && name.endsWith(".class") && name.indexOf('/', dir.length() + 1) < 0) {
                        classNames.add(name.replace(".class", "").replace('/', '.'));
                    }
                }
            }
        }
        return classNames;
    }
}
