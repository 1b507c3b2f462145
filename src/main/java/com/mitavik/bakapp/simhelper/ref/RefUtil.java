/*
 * Collects reflection and debugging helpers. They log under one fixed tag, run a Callable under a
 * time limit on a one-thread executor, and read or write declared fields by name. They also find
 * declared methods by name, list the classes of a package from directories or jars on the
 * classpath, and turn stack traces into text. The methods share no state except the log tag and
 * the debug flag. getClasses is the one that relies on another, delegating directory walks to
 * findAndAddClassesInPackageByFile.
 */
package com.mitavik.bakapp.simhelper.ref;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * java反射辅助类.
 */
public class RefUtil {

    /**
     * Every Log.d call in this class uses this tag.
     */
    private static String DEBUGTAG = "JonPage";

    /**
     * Only d() checks this flag; the other logging helpers always write. Nothing in this class
     * assigns it, so d() stays silent.
     */
    private static boolean isdebug = false;

    /**
     * Logs the step label followed by " true" or " false".
     */
    public static void asset(String step, boolean assetTR) {
        if (assetTR) {
            Log.d(DEBUGTAG, step + " true");
        } else {
            Log.d(DEBUGTAG, step + " false");
        }
    }

    /**
     * Logs the step label followed by whether var is null.
     */
    public static void assetNull(String step, Object var) {
        if (var != null) {
            Log.d(DEBUGTAG, step + " != null");
        } else {
            Log.d(DEBUGTAG, step + " == null");
        }
    }

    /**
     * Runs the task on a fresh single-thread pool and waits up to timeout seconds. A task's own
     * exception arrives wrapped in ExecutionException. shutdownNow in finally interrupts a worker
     * still running. For example, with timeout 5 and an 8-second task, get throws TimeoutException
     * after 5 s and the worker is interrupted.
     */
    public static <T> T callWithTimeout(int timeout, Callable<T> taskToCall)
            throws InterruptedException, ExecutionException, TimeoutException {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        try {
            Future<T> future = executor.submit(taskToCall);
            return future.get(timeout, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * getDeclaredMethods covers only this class, not inherited methods, and its order is
     * unspecified. So when the name is overloaded, any one of the overloads may come back. Returns
     * null when no name matches.
     */
    public static Method classGetMethod(Class<?> cls, String methodname) {
        try {
            Method[] method = cls.getDeclaredMethods();
            for (Method m : method) {
                if (m.getName().equals(methodname)) {
                    return m;
                }
            }
            return null;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return null;
    }

    /**
     * A missing field makes getDeclaredField throw NoSuchFieldException, which ends in the catch
     * and returns null. Since a field holding null also returns null, the two cases look the same
     * to callers. obj may be null for a static field.
     */
    public static Object classGetVar(Class<?> cls, String property, Object obj) {
        try {
            Field classProperty = cls.getDeclaredField(property);
            if (classProperty == null) {
                return null;
            }
            // Needed to read private or protected fields.
            classProperty.setAccessible(true);
            return classProperty.get(obj);
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same name-only search as classGetMethod but reports only whether a match exists.
     */
    public static boolean classHassMethod(Class<?> cls, String methodname) {
        try {
            Method[] method = cls.getDeclaredMethods();

            for (Method m : method) {
                if (m.getName().equals(methodname)) {
                    return true;
                }
            }
            return false;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the value was stored. A missing field, a value of the wrong type or a
     * refused access is caught and gives false.
     */
    public static boolean classSetVar(Class<?> cls, String property, Object obj, Object value) {
        try {
            Field classProperty = cls.getDeclaredField(property);
            if (classProperty == null) {
                return false;
            }
            classProperty.setAccessible(true);
            classProperty.set(obj, value);
            return true;
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Writes only when isdebug is set.
     */
    public static void d(String step) {
        if (isdebug) {
            Log.d(DEBUGTAG, step);
        }
    }

    /**
     * Like the seconds-based variant, but with a caller-chosen unit. Its finally uses shutdown,
     * not shutdownNow, so a task still running after a timeout is not interrupted and keeps its
     * thread until it finishes.
     */
    public static <T> T callWithTimeout(int timeout, TimeUnit timeUnit, Callable<T> taskToCall)
            throws InterruptedException, ExecutionException, TimeoutException {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        try {
            Future<T> future = executor.submit(taskToCall);
            return future.get(timeout, timeUnit);
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Logs the name of each class getClasses finds, between start and end lines that name the
     * package.
     */
    public static void dumpClassByPackageName(String packName) {
        List<Class<?>> clsList = getClasses(packName);
        try {

            Log.d(DEBUGTAG, packName + " start.");
            for (Class<?> c : clsList) {
                Log.d(DEBUGTAG, "" + c.getName());
            }
            Log.d(DEBUGTAG, packName + " end.");
        } catch (Exception e) {
            printfException(e);
        }
    }

    /**
     * Scans one directory for .class files and, when recursive is set, for subdirectories. Each
     * subdirectory name is appended to the package name. A path that does not exist or is not a
     * directory adds nothing.
     */
    public static void findAndAddClassesInPackageByFile(final String packageName,
            final String packagePath, final boolean recursive, List<Class<?>> classes) {
        File dir = new File(packagePath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] dirfiles = dir.listFiles(new FileFilter() {
            // 自定义过滤规则
            @Override
            public boolean accept(File file) {
                return (recursive && file.isDirectory()) || (file.getName().endsWith(".class"));
            }
        });

        for (File file : dirfiles) {
            if (file.isDirectory()) {
                findAndAddClassesInPackageByFile(packageName + "." + file.getName(),
                        file.getAbsolutePath(), recursive, classes);
            } else {
                // Cuts the six characters of ".class"; for example "Foo.class" (9 chars) becomes
                // "Foo".
                String className = file.getName().substring(0, file.getName().length() - 6);
                try {
                    // Class.forName also initializes the class, so its static initializers run
                    // here. Classes that fail to load are printed and skipped.
                    classes.add(Class.forName(packageName + '.' + className));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the context class loader for every resource matching the package path. file URLs go to
     * the directory walk, jar URLs are scanned entry by entry, and other protocols are ignored.
     * I/O errors are printed and whatever was collected so far is returned, possibly an empty
     * list.
     */
    public static List<Class<?>> getClasses(String packageName) {

        // 第一个class类的集合
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // 是否循环迭代
        boolean recursive = true;
        // 获取包的名字 并进行替换
        String packageDirName = packageName.replace('.', '/');
        // 定义一个枚举的集合 并进行循环来处理这个目录下的things
        Enumeration<URL> dirs;
        try {
            // For example, "com.a.b" was turned into the resource path "com/a/b" above.
            dirs = Thread.currentThread().getContextClassLoader().getResources(packageDirName);
            // 循环迭代下去
            while (dirs.hasMoreElements()) {
                // 获取下一个元素
                URL url = dirs.nextElement();
                // 得到协议的名称
                String protocol = url.getProtocol();
                // 如果是以文件的形式保存
                if ("file".equals(protocol)) {
                    // 获取包的物理路径
                    String filePath = URLDecoder.decode(url.getFile(), "UTF-8");
                    // 以文件的方式扫描整个包下的文件 并添加到集合中
                    findAndAddClassesInPackageByFile(packageName, filePath, recursive, classes);
                } else if ("jar".equals(protocol)) {
                    // 如果是jar包文件
                    // 定义一个JarFile
                    JarFile jar;
                    try {
                        // Every entry of the whole jar is visited. Only names starting with the
                        // package path are used.
                        jar = ((JarURLConnection) url.openConnection()).getJarFile();
                        // 从此jar包 得到一个枚举类
                        Enumeration<JarEntry> entries = jar.entries();
                        // 同样的进行循环迭代
                        while (entries.hasMoreElements()) {
                            // 获取jar里的一个实体 可以是目录 和一些jar包里的其他文件 如META-INF等文件
                            JarEntry entry = entries.nextElement();
                            // A leading slash is dropped before the prefix test.
                            String name = entry.getName();
                            // 如果是以/开头的
                            if (name.charAt(0) == '/') {
                                // 获取后面的字符串
                                name = name.substring(1);
                            }
                            // 如果前半部分和定义的包名相同
                            if (name.startsWith(packageDirName)) {
                                // packageName is reassigned to the entry's own directory, so
                                // classes in nested packages get their real package. For example,
                                // "com/a/b/c/D.class" sets packageName to "com.a.b.c". The class
                                // name is then cut from index length("com.a.b.c")+1 up to 6
                                // characters before the end, giving "D".
                                int idx = name.lastIndexOf('/');
                                // 如果包含"/"
                                if (idx != -1) {
                                    // 获取包名 把"/"替换成"."
                                    packageName = name.substring(0, idx).replace('/', '.');
                                }
                                // 如果是一个.class文件 而且不是目录
                                if (name.endsWith(".class") && !entry.isDirectory()) {
                                    // 去掉后面的".class" 获取真正的类名
                                    String className =
                                            name.substring(packageName.length() + 1,
                                                    name.length() - 6);
                                    // Loads and initializes the class, as in the directory walk.
                                    // Failures are printed and the scan continues.
                                    try {
                                        // 添加到classes
                                        classes.add(Class.forName(packageName + '.' + className));
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return classes;
    }

    // 从完整堆栈信息中提取所有"Caused by"行
    public static String getExceptionCause(Exception e) {
        // Prints the full trace into a string and splits it on "\n". Each line beginning with
        // "Caused by" is kept with a newline after it. An exception with no cause yields an empty
        // string. One wrapping two nested causes yields two lines.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();
        String[] strs = sw.toString().split("\n");
        String m = "";
        for (String str : strs) {
            if (str == null) {
                continue;
            }
            if (str.startsWith("Caused by")) {
                m = m + str + "\n";
            }
        }
        return m;
    }

    /**
     * Only method names are logged, for methods declared on this class, without parameters.
     */
    public static void printMethod(Class<?> cls) {
        try {
            Log.d(DEBUGTAG, cls.getName() + " start.");
            Method[] methods = cls.getDeclaredMethods();
            for (Method m : methods) {
                Log.d(DEBUGTAG, m.getName());
            }
            Log.d(DEBUGTAG, cls.getName() + " end.");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * toGenericString adds modifiers, return type, parameter types and thrown exceptions to each
     * logged line.
     */
    public static void printMethodDetail(Class<?> cls) {
        if (cls == null) {
            Log.d(DEBUGTAG, "printMethodDetail null.");
        }
        try {
            Log.d(DEBUGTAG, cls.getName() + " start.");
            Method[] methods = cls.getDeclaredMethods();
            for (Method m : methods) {
                Log.d(DEBUGTAG, m.toGenericString());
            }
            Log.d(DEBUGTAG, cls.getName() + " end.");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The whole trace goes to a single Log.d call and is written regardless of isdebug.
     */
    public static void printfException(Exception exp) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exp.printStackTrace(pw);
        pw.flush();
        sw.flush();
        Log.d(DEBUGTAG, sw.toString());
    }

    /**
     * Class.forName(String) uses the class loader that loaded RefUtil and initializes the class it
     * finds. Any failure returns null rather than throwing. The message goes through d(), but the
     * trace is always logged.
     */
    public static Class<?> tryClass(String classPath) {
        try {
            return Class.forName(classPath);
        } catch (Exception cex) {
            d("try " + classPath + " class error.");
            printfException(cex);
            return null;
        }
    }
}
