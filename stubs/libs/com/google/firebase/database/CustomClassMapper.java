// Part of the Firebase Realtime Database stand-in: turns the callers' objects into stored values
// and back. A class's properties are its public getters (getX/isX) and public fields, less those
// marked @Exclude; reading sets them through a setter or a field of the same name, whatever its
// access, on an instance made by the no-argument constructor.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class CustomClassMapper {

    private static final String TAG = "CustomClassMapper";
    private static final Map<Class<?>, Bean> BEANS = new HashMap<>();

    private CustomClassMapper() {
    }

    /** Null, String, Boolean, Long, Double or a TreeMap of children; empty maps become null. */
    static Object toPlain(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        // Short and Byte are stored as longs here, whereas the library rejects both.
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        if (o instanceof Number) {
            throw new DatabaseException("Numbers of type " + o.getClass().getSimpleName() + " are not supported");
        }
        if (o instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (o instanceof Enum) return ((Enum<?>) o).name();
        TreeMap<String, Object> node = FirebaseDatabase.newNode();
        if (o instanceof List) {
            List<?> list = (List<?>) o;
            for (int i = 0; i < list.size(); i++) putChild(node, String.valueOf(i), list.get(i));
        } else if (o instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                FirebaseDatabase.checkKey((String) entry.getKey());
                putChild(node, (String) entry.getKey(), entry.getValue());
            }
        } else if (o instanceof Iterable || o.getClass().isArray()) {
            throw new DatabaseException("Serializing Collections and Arrays is not supported, please use Lists instead");
        } else {
            Bean bean = bean(o.getClass());
            for (String property : bean.properties.values()) {
                Method getter = bean.getters.get(property);
                putChild(node, property, getter != null ? invoke(getter, o) : get(bean.fields.get(property), o));
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value) {
        Object plain = toPlain(value);
        if (plain != null) node.put(key, plain);
    }

    /** Turns a stored value into the requested type; a missing value stays null. */
    static Object convert(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] args = parameterized.getActualTypeArguments();
            if (List.class.isAssignableFrom(raw)) return toList(value, args[0]);
            // The key type is not checked here, so a Map<Integer, ...> is filled with String keys,
            // whereas the library refuses maps whose key type is not String.
            if (Map.class.isAssignableFrom(raw)) return toMap(value, args[1]);
            throw new DatabaseException("Generic classes other than List and Map are not supported: " + type);
        }
        if (!(type instanceof Class)) {
            throw new DatabaseException("Unsupported type " + type);
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return value instanceof Map ? toMap(value, Object.class) : value;
        if (c == String.class) return expect(value, String.class);
        if (c == Boolean.class || c == boolean.class) return expect(value, Boolean.class);
        if (c == Integer.class || c == int.class) {
            double d = expect(value, Number.class).doubleValue();
            if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + value);
            }
            return ((Number) value).intValue();
        }
        if (c == Long.class || c == long.class) return expect(value, Number.class).longValue();
        if (c == Double.class || c == double.class) return expect(value, Number.class).doubleValue();
        if (c == Float.class || c == float.class) return expect(value, Number.class).floatValue();
        if (c.isEnum()) return toEnum(expect(value, String.class), c);
        if (List.class.isAssignableFrom(c)) return toList(value, Object.class);
        if (Map.class.isAssignableFrom(c)) return toMap(value, Object.class);
        if (c.isArray() || c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            throw new DatabaseException("Deserializing to " + c.getName() + " is not supported");
        }
        return toBean(expect(value, Map.class), c);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(String name, Class<?> c) {
        try {
            return Enum.valueOf((Class) c, name);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + name + "\"");
        }
    }

    private static <T> T expect(Object value, Class<T> type) {
        if (!type.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }

    /** Children keyed 0, 1, 2... come back as a list, with null where a key is missing. */
    private static List<Object> toList(Object value, Type elementType) {
        Map<?, ?> children = expect(value, Map.class);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<?, ?> child : children.entrySet()) {
            int index;
            try {
                index = Integer.parseInt((String) child.getKey());
            } catch (NumberFormatException e) {
                throw new DatabaseException("Expected a List while deserializing, but got a Map");
            }
            if (index < 0) throw new DatabaseException("Expected a List while deserializing, but got a Map");
            while (list.size() <= index) list.add(null);
            list.set(index, convert(child.getValue(), elementType));
        }
        return list;
    }

    private static Map<String, Object> toMap(Object value, Type valueType) {
        Map<String, Object> map = new HashMap<>();
        Map<?, ?> children = expect(value, Map.class);
        for (Map.Entry<?, ?> child : children.entrySet()) {
            map.put((String) child.getKey(), convert(child.getValue(), valueType));
        }
        return map;
    }

    private static Object toBean(Map<?, ?> values, Class<?> c) {
        Bean bean = bean(c);
        Object instance;
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create " + c.getName(), e);
        }
        // Set in the order the library meets them: a HashMap filled child by child (not in key order).
        Map<Object, Object> read = new HashMap<>();
        for (Map.Entry<?, ?> entry : values.entrySet()) read.put(entry.getKey(), entry.getValue());
        for (Map.Entry<?, ?> entry : read.entrySet()) {
            String property = (String) entry.getKey();
            Method setter = bean.setters.get(property);
            Field field = bean.fields.get(property);
            try {
                if (setter != null) {
                    setter.invoke(instance, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    Object converted = convert(entry.getValue(), field.getGenericType());
                    if (converted != null || !field.getType().isPrimitive()) field.set(instance, converted);
                } else if (!c.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w(TAG, "No setter/field for " + property + " found on class " + c.getName());
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not set " + property + " on " + c.getName(), e);
            }
        }
        return instance;
    }

    private static Object invoke(Method getter, Object o) {
        try {
            return getter.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not read " + getter.getName() + " on " + o.getClass().getName(), e);
        }
    }

    private static Object get(Field field, Object o) {
        try {
            return field.get(o);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not read " + field.getName(), e);
        }
    }

    private static synchronized Bean bean(Class<?> c) {
        Bean bean = BEANS.get(c);
        if (bean == null) {
            bean = new Bean(c);
            BEANS.put(c, bean);
        }
        return bean;
    }

    /** getURL and isURL name the property "url": the leading capitals are lowered. */
    private static String propertyName(String methodName) {
        String stripped = methodName.substring(methodName.startsWith("is") ? 2 : 3);
        char[] chars = stripped.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static final class Bean {
        /** Lower-cased name to property name. */
        final Map<String, String> properties = new LinkedHashMap<>();
        final Map<String, Method> getters = new HashMap<>();
        final Map<String, Method> setters = new HashMap<>();
        final Map<String, Field> fields = new HashMap<>();

        Bean(Class<?> c) {
            for (Method m : c.getMethods()) {
                String name = m.getName();
                if ((name.startsWith("get") || name.startsWith("is")) && m.getParameterTypes().length == 0
                        && m.getReturnType() != void.class && m.getDeclaringClass() != Object.class
                        && !Modifier.isStatic(m.getModifiers()) && !m.isAnnotationPresent(Exclude.class)) {
                    String property = propertyName(name);
                    // A later getter or field whose name differs only in case silently replaces
                    // the earlier name here, whereas the library throws for such a case conflict.
                    properties.put(property.toLowerCase(Locale.US), property);
                    getters.put(property, m);
                }
            }
            for (Field f : c.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())
                        && !f.isAnnotationPresent(Exclude.class)) {
                    properties.put(f.getName().toLowerCase(Locale.US), f.getName());
                }
            }
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    String property = m.getName().startsWith("set") && !m.isBridge()
                            ? propertyName(m.getName()) : null;
                    if (property != null && m.getParameterTypes().length == 1 && m.getReturnType() == void.class
                            && !Modifier.isStatic(m.getModifiers()) && !m.isAnnotationPresent(Exclude.class)
                            && property.equals(properties.get(property.toLowerCase(Locale.US)))
                            && !setters.containsKey(property)) {
                        m.setAccessible(true);
                        setters.put(property, m);
                    }
                }
                for (Field f : k.getDeclaredFields()) {
                    if (f.getName().equals(properties.get(f.getName().toLowerCase(Locale.US)))
                            && !fields.containsKey(f.getName()) && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                    }
                }
            }
            if (properties.isEmpty()) {
                throw new DatabaseException("No properties to serialize found on class " + c.getName());
            }
        }
    }
}
