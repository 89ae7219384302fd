package com.synelia.utils.reflection;

import com.synelia.utils.functional.query.Linq;
import com.synelia.utils.functional.query.Query;
import com.synelia.utils.functional.query.QueryBase;
import com.synelia.utils.functional.query.SelectQuery;
import com.synelia.utils.general.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility library for reflection.
 * 
 */
public final class ReflectionUtils {
	// *************************************************************************
	// fields
	// *************************************************************************
	private static final Object[] defaultValues = { false, (byte)0, (short)0, 0d, 0f, 0, 0L };
	private static final Logger logger = LoggerFactory.getLogger(ReflectionUtils.class);

	
	// *************************************************************************
	// ctor
	// *************************************************************************
	
	private ReflectionUtils() {
	}
	
	// *************************************************************************
	// public methods
	// *************************************************************************
	
	/**
	 * Creates an instance of the proved type
	 * @param clazz the class to create its instance
	 * @return an instance of the proved type
	 */
    public static <T> T createInstance(Class<T> clazz) {
    	logger.debug("Going to try to create instance of {}", clazz.getName());
    	// for each constructor
    	Constructor<T>[] allConstructors = (Constructor<T>[]) clazz.getConstructors();
    	logger.debug("  Found {} constructor(s)", allConstructors.length);
    	// try to create a new instance
    	for (Constructor<T> c : allConstructors) {
    		logger.debug("    Constructor: {}", c.toGenericString());
	        Class<?>[] argTypes = c.getParameterTypes();
	        int argCount = argTypes.length;
	        logger.debug("      Setting parameters");
	        Object[] args = new Object[argCount];
	        for (int i = 0; i < argCount; ++i)
	            args[i] = getDefaultValue(argTypes[i]);
	        try {
	        	logger.debug("      Trying to create instance");
	        	T newInstance = c.newInstance(args);
	        	logger.debug("    New instance successfully created.");
				return newInstance;
			} catch (Throwable e) {
				logger.debug("      Failed to create new instance!", e);
				// we'll continue anyway with the other constructors
				continue;
			}
    	}
    	logger.debug("  Failed all attempts! Returning null.");
    	return null;
    }

    public static List<Class> findClasses(File directory, String packageName) throws ClassNotFoundException {
        List<Class> classes = new ArrayList<Class>();
        // A missing directory yields an empty list rather than an exception.
        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error, and such a directory is skipped.
        if (files != null) {
        	for(File file : files) {
                if (file.isDirectory()) {
                    assert !file.getName().contains(".");
                    // Each subdirectory extends the package name, e.g. directory "b" under package
                    // "a" is scanned as "a.b".
                    classes.addAll(findClasses(file, packageName + "." + file.getName()));
                } else if (file.getName().endsWith(".class")) {
                    // Strips the 6-character ".class" suffix, so "Foo.class" becomes "a.Foo";
                    // nested classes such as "Outer$Inner.class" are loaded too. Class.forName
                    // also runs static initializers.
                    classes.add(Class.forName(packageName + '.' + file.getName().substring(0, file.getName().length() - 6)));
                }
			}        }
        return classes;
    }

    public static Class<?> findClassSafe(String fullClassName) {
    	try {
			// Blank names short-circuit to null; any failure to load or initialize also gives
			// null.
			return StringUtils.isBlank(fullClassName) ? null : Class.forName(fullClassName);
		} catch (Throwable e) {
			return null;
		}
	}

    public static Field findFieldSafe(Class<?> clazz, String fieldName) {
    	try {
			// getField sees public fields only, inherited ones included.
			return clazz == null || StringUtils.isBlank(fieldName) ? null : clazz.getField(fieldName);
		} catch (Throwable e) {
			return null;
		}
	}
    	
    public static Set<Field> getAllFields(Class<?> clazz) {
    	if (clazz == null)
    		return null;
    	
    	Set<Field> allFields = new HashSet<Field>();
    	// Declared fields cover every access level but only this class; getFields adds public
    	// inherited ones. The set drops fields found by both.
    	Collections.addAll(allFields, clazz.getDeclaredFields());
    	for (Field field : clazz.getFields()) {
			if (!allFields.contains(field))
				allFields.add(field);
		}
		return allFields;
	}

    public static <T> T getAs(Object o, Class<T> clazz) {
    	// A null object or null class gives null, so the result cannot tell "absent" from "wrong
    	// type".
    	return clazz != null && clazz.isInstance(o) ? clazz.cast(o) : null;
	}

    /**
     * Returns information about the caller
     *
     * @param format specifies the output format.
     *               Available specifiers: %C Class (full name) || %c Class (simple name) || %M Method name || %F File name || %L Line number
     * @param ignoreLevel The reported stack level is more than this level with respect to caller
     *
     * @return caller information
     */
    public static String getCallerInfo(String format, int ignoreLevel) {
        // A null or empty format, or a negative level, gives "".
        if (format == null || format.isEmpty() || ignoreLevel < 0)
            return "";

        String format_cls_simple = "%c";
        String format_cls_full = "%C";
        String format_method = "%M";
        String format_filename = "%F";
        String format_lineno = "%L";

        boolean need_cls_simple = format.contains(format_cls_simple);
        boolean need_cls_full = format.contains(format_cls_full);
        boolean need_method = format.contains(format_method);
        boolean need_filename = format.contains(format_filename);
        boolean need_lineno = format.contains(format_lineno);

        // Without any specifier the format comes back unchanged and no stack trace is taken.
        if (!need_cls_simple && !need_cls_full && !need_method && !need_filename && !need_lineno)
            return format;

        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // (first element is Thread.getStackTrace()) +
        // (second element is ReflectionUtils.getCallerInfo()) +
        // ignoreLevel
        int i = 1 + 1 + ignoreLevel;
        // With ignoreLevel 0, index 2 is the method that called getCallerInfo; 1 reports that
        // method's caller. A level deeper than the stack gives "".
        if (i >= ste.length)
            return "";

        StringBuilder b = new StringBuilder(format);
        StackTraceElement s = ste[i];
        if (need_cls_simple) {
            // Strips the package, e.g. "a.b.Outer$Inner" becomes "Outer$Inner".
            String s_simple = StringUtils.afterLast(s.getClassName(), ".");
            StringUtils.replace(b, format_cls_simple, s_simple);
        }
        if (need_cls_full)
            StringUtils.replace(b, format_cls_full, s.getClassName());
        if (need_method)
            StringUtils.replace(b, format_method, s.getMethodName());
        if (need_filename)
            StringUtils.replace(b, format_filename, s.getFileName());
        if (need_lineno)
            StringUtils.replace(b, format_lineno, Integer.toString(s.getLineNumber()));

        return b.toString();
    }

    public static Class<?>[] getClasses(String packageName) throws ClassNotFoundException, IOException {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        assert classLoader != null;
        String path = packageName.replace('.', '/');
        Enumeration<URL> resources =  classLoader.getResources(path);
        List<File> dirs = new ArrayList<File>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            // Only directory resources yield classes; the getFile path of a jar URL names no real
            // directory, so findClasses returns nothing for it. getFile keeps the URL encoding
            // ("%20" for a space), so it is decoded, with '+' kept as it is.
            dirs.add(new File(URLDecoder.decode(resource.getFile().replace("+", "%2B"), "UTF-8")));
        }
        List<Class> classes = new ArrayList<Class>();
        for (File directory : dirs) {
            classes.addAll(findClasses(directory, packageName));
        }
        return classes.toArray(new Class[classes.size()]);
    }

    public static List<Class<?>> getClasses(String packageName, SelectQuery<Class<?>> selectQuery) throws ClassNotFoundException, IOException {
        Class<?>[] allClasses = getClasses(packageName);
        // Every class found for the package is loaded before the query filters them.
        return Linq.select(allClasses, selectQuery);
    }

    public static List<Method> getDeclaredPublicInstanceMethods(Class<?> clazz) {
        // Only methods declared on this class; inherited public methods are excluded.
        Method[] declaredMethods = clazz.getDeclaredMethods();
        SelectQuery<Method> query = new SelectQuery<Method>() {
            @Override
            public boolean where(Method o) {
                int mod = o.getModifiers();
                if (!Modifier.isPublic(mod))
                    return false;
                if (Modifier.isStatic(mod))
                    return false;
                return true;
            }
        };
        List<Method> result = Linq.select(declaredMethods, query);
        return result;
    }

    /**
     * Returns the first default (zero) value that is an instance of the provided type
     * @param type the type
     * @return a default (zero) value of the provided type, or null if there is none
     */
	public static <T> T getDefaultValue(Class<T> type) {
		for (Object d : defaultValues) {
			// Boxed values are matched in array order, so Object.class gets false and Number.class
			// gets (byte)0. Primitive classes such as int.class get their boxed zero below.
			if (type.isInstance(d))
				return (T)d;
		}
		if (type.isPrimitive() && type != void.class)
			return (T) Array.get(Array.newInstance(type, 1), 0);
		return null;
	}

	public static <P,R> List<R> getElementsOfType(List<P> list, Class<R> type) {
		return getElementsOfTypeWhere(list, type, null);
	}

	public static <P,R> List<R> getElementsOfTypeWhere(List<P> list, final Class<R> clazz, Query<P, R> query) {
		if (list == null || clazz == null)
			return null;

		List<R> result;
		result = Linq.select(list, new QueryBase<P, R>(query) {
			@Override
			public boolean where(P o) throws Exception {
				boolean sameClass = clazz.isInstance(o);
				// Elements not of clazz, null included, are dropped before the inner query sees
				// them.
				if (sameClass && innerOrDefaultWhere(o))
					return true;
				else
					return false;
			}
		});
		return result;
	}

	/**
     * Returns the value of a field with the provided full name
     *
     * @param fullFieldName full name of the field (CompleteClassName.FieldName)
     *
     * @return value of a field with the provided full name
     */
    public static Object getFieldValue(String fullFieldName) {
    	return getFieldValueAs(fullFieldName, Object.class);
    }

    public static <T> T getFieldValueAs(String fullFieldName, Class<T> fieldType) {
    	int lastDot = fullFieldName == null ? -1 : fullFieldName.lastIndexOf('.');
    	// Splits at the last dot: "java.lang.Integer.MAX_VALUE" gives class "java.lang.Integer"
    	// and field "MAX_VALUE". Null, no dot or a leading dot gives null. Nested classes need
    	// "$", e.g. "a.Outer$Inner.F".
    	if (lastDot <= 0)
    		return null;

    	String fullClassName = fullFieldName.substring(0, lastDot);
    	String fieldName = fullFieldName.substring(lastDot + 1);
		return getFieldValueAs(fullClassName, fieldName, fieldType);
	}

	public static Object getFieldValue(String fullClassName, String fieldName) {
    	return getFieldValueAs(fullClassName, fieldName, Object.class);
    }

    public static <T> T getFieldValueAs(String fullClassName, String fieldName, Class<T> fieldType) {
    	Class<?> clazz = findClassSafe(fullClassName);
    	Field field = findFieldSafe(clazz, fieldName);
    	// A null instance means only static fields are read; an instance field or any failure
    	// gives null.
    	Object result = getValueSafe(field, null);
    	T t = getAs(result, fieldType);
		return t;
    }
    
    public static <T> Method getFirstMethod(Class<T> type, String methodName) throws NoSuchMethodException {
		List<Method> methods = getMethods(type, methodName);
		return methods != null && !methods.isEmpty() ? methods.get(0) : null;
	}

	public static <T> List<Method> getMethods(Class<T> type, String methodName) throws NoSuchMethodException {
		List<Method> found = null;
		if (type != null && !StringUtils.isBlank(methodName)) {
			found = new ArrayList<Method>();
			Method[] methods = type.getMethods();
			if (methods != null) {
				for (Method method : methods) {
					if (method.getName().equals(methodName))
						found.add(method);
				}
			}
		}

		// A null type or blank name also throws, rather than returning null.
		if (found == null || found.isEmpty()) {
			String typeName = type == null ? "(None)" : type.getName();
			String message = String.format("Method \"%s\" not found on the type %s", methodName, typeName);
			throw new NoSuchMethodException(message);
		}

		return found;
	}

	public static Object getValueSafe(Field field, Object obj) {
    	try {
			return field == null ? null : field.get(obj);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Returns a value indicating whether the provided class has a default
	 * constructor or not
	 * 
	 * @param clz the class
	 * @return a value indicating whether the provided class has a default
	 *         constructor or not
	 */
	public static boolean hasDefaultConstructor(Class<?> clz) {
		try {
			// Only a public no-argument constructor counts; getConstructor throws rather than
			// returning null when there is none.
			return clz != null && clz.getConstructor() != null;
		} catch (Exception ex) {
		}
		return false;
	}

   public static Object invokeMethod(String className, String methodName, Class<?>[] parameterTypes, Object instance, Object[] parameters) throws ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
	   Class<?> clz = Class.forName(className);
	   if (clz != null) {
		   Method method = clz.getMethod(methodName, parameterTypes);
		   // instance may be null for static methods; InvocationTargetException wraps whatever the
		   // target threw.
		   if (method != null)
			   return method.invoke(instance, parameters);
	   }
	   return null;
   }

	public static Object invokeMethodSafe(String className, String methodName, Class<?>[] paramTypes, Object instance, Object[] params) {
		try {
			// Null here means a failure, or a void or null-returning method.
			return invokeMethod(className, methodName, paramTypes, instance, params);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Visits all fields of the provided object, at any depth level.
	 * 
	 * @param obj
	 *            the object to visit fields.
	 * @param visitor
	 *            the visitor that will be called for each field of the provided
	 *            object
	 */
	public static void visitFields(Object obj, ReflectionVisitor visitor) {
		if (obj == null || visitor == null)
			return;

		// For each field of the class
		Class<?> clazz = obj.getClass();
		if (clazz == null)
			return;

		Set<Field> allFields = getAllFields(clazz);
		if (allFields == null)
			return;

		for (Field field : allFields) {
			Object objValue = null;
			try {
				// Made accessible first so private fields can be read.
				field.setAccessible(true);
				objValue = field.get(obj);
				// OnSuccess runs before ShouldDiveInto, so every field read is recorded whether or
				// not it is dived into.
				visitor.OnSuccess(obj, field, objValue);
				boolean diveInto = visitor.ShouldDiveInto(obj, field, objValue);
				if (diveInto)
					visitFields(objValue, visitor);
			} catch (Exception ex) {
				// A failing field is reported and the loop continues with the rest.
				visitor.OnException(obj, field, objValue, ex);
			}
		}
	}
	
	public static boolean hasInterface(Class<?> type, Class<List> interfaceType) {
		// Only interfaces this class names directly; those of superclasses or superinterfaces are
		// not checked.
		for (Class<?> existentInterface : type.getInterfaces()) {
			if (existentInterface.equals(interfaceType))
				return true;
		}
		return false;
	}
}
