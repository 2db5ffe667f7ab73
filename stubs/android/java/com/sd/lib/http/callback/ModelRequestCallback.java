/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.callback;

import com.sd.lib.http.IResponse;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the response text into a model of type T, whose class is the type argument given by the
 * concrete (often anonymous) subclass, e.g. {@code new AppCallback<UserModel>(){...}}.
 */
public abstract class ModelRequestCallback<T> extends RequestCallback
{
    private volatile T mActModel;

    @Override
    public void onSuccessBackground(IResponse response) throws Exception
    {
        super.onSuccessBackground(response);
        mActModel = parseToModel(response.getAsString(), getModelClass());
    }

    protected abstract T parseToModel(String response, Class<T> cls);

    public T getActModel()
    {
        return mActModel;
    }

    /**
     * Walks up from the concrete class to ModelRequestCallback, following type arguments through
     * generic intermediate classes, to find what T stands for.
     */
    @SuppressWarnings("unchecked")
    private Class<T> getModelClass()
    {
        final Map<TypeVariable<?>, Type> arguments = new HashMap<>();
        Class<?> clazz = getClass();
        while (clazz != null && clazz != ModelRequestCallback.class)
        {
            final Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType)
            {
                final ParameterizedType parameterized = (ParameterizedType) superType;
                final Class<?> raw = (Class<?>) parameterized.getRawType();
                final TypeVariable<?>[] variables = raw.getTypeParameters();
                final Type[] actual = parameterized.getActualTypeArguments();
                for (int i = 0; i < variables.length; i++)
                {
                    Type type = actual[i];
                    while (type instanceof TypeVariable && arguments.containsKey(type))
                    {
                        type = arguments.get(type);
                    }
                    arguments.put(variables[i], type);
                }
                clazz = raw;
            } else
            {
                clazz = (Class<?>) superType;
            }
        }

        final Class<?> result = toClass(arguments.get(ModelRequestCallback.class.getTypeParameters()[0]));
        if (result == null)
        {
            throw new IllegalArgumentException("The model class of " + getClass().getName() + " is not given as a type argument");
        }
        return (Class<T>) result;
    }

    private static Class<?> toClass(Type type)
    {
        if (type instanceof Class)
        {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType)
        {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType)
        {
            final Class<?> component = toClass(((GenericArrayType) type).getGenericComponentType());
            return component == null ? null : java.lang.reflect.Array.newInstance(component, 0).getClass();
        }
        return null;
    }
}
