/*
 * Creates an object by class name through a public constructor whose parameter types match
 * exactly, passing the given values. A length mismatch is rejected before anything is loaded.
 * Failures while loading the class, finding the constructor or invoking it are rethrown as one
 * checked ReflectionException, so callers handle a single type.
 */
package com.mirero.uicomp.widget.listview.horizontal;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectionUtils
{
    public static Object createInstance(String qualifiedName, Class[] paramTypes,
            Object ... paramValues) throws ReflectionException
    {
        // Fails fast: two types with one value throws before the class lookup.
        if (paramTypes.length != paramValues.length)
        {
            throw new ReflectionException(
                    "parameterTypes and parameterValues must have the same length");
        }

        Class clazz;
        try
        {
            // forName also initializes the class, so a failing static initializer arrives as
            // ExceptionInInitializerError.
            clazz = Class.forName(qualifiedName);
        }
        catch (ClassNotFoundException error)
        {
            throw new ReflectionException(error);
        }
        catch (ExceptionInInitializerError error)
        {
            throw new ReflectionException(error);
        }

        Constructor ctor;
        try
        {
            // Only public constructors are found, and the declared types must match paramTypes
            // exactly.
            ctor = clazz.getConstructor(paramTypes);
        }
        catch (SecurityException error)
        {
            throw new ReflectionException(error);
        }
        catch (NoSuchMethodException error)
        {
            throw new ReflectionException(error);
        }

        try
        {
            return ctor.newInstance(paramValues);
        }
        catch (IllegalArgumentException error)
        {
            throw new ReflectionException(error);
        }
        catch (InstantiationException error)
        {
            throw new ReflectionException(error);
        }
        catch (IllegalAccessException error)
        {
            throw new ReflectionException(error);
        }
        catch (InvocationTargetException error)
        {
            // Raised when the constructor itself throws; that exception stays reachable as the
            // cause's cause.
            throw new ReflectionException(error);
        }
    }

    /**
     * Checked wrapper that carries either the underlying failure as its cause or a plain message.
     */
    public static final class ReflectionException extends Exception
    {
        private static final long serialVersionUID = 1L;

        public ReflectionException(Throwable error)
        {
            super(error);
        }

        public ReflectionException(String message)
        {
            super(message);
        }
    }
}
