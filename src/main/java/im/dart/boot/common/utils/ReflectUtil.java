package im.dart.boot.common.utils;

import java.lang.reflect.ParameterizedType;

public class ReflectUtil {

    /**
     * First type argument of the nearest parameterized superclass, also past a Spring subclass.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getGenericClass(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType type) {
                return (Class<T>) type.getActualTypeArguments()[0];
            }
        }
        return null;
    }
}
