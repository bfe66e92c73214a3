/*
 * Collects and caches the instance fields of a class and its superclasses for the reflective
 * equals, hashCode and toString in ReflectiveObject. The first call for a class walks the
 * hierarchy, makes each field accessible and stores an unmodifiable list in a static concurrent
 * map. Later calls return that stored list. The class's own fields come before those of its
 * superclasses.
 */
package reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.Preconditions;

public final class FieldCache {

    private static final Map<Class<?>, List<Field>> cache =
            new ConcurrentHashMap<Class<?>, List<Field>>();

    public static List<Field> collectFields(Class<?> clazz) {
        Preconditions.checkNotNull(clazz);

        // The check and the store are separate steps, so two threads can both build the list; each
        // builds the same fields and either list ends up stored.
        if (!cache.containsKey(clazz)) {
            List<Field> fields = new ArrayList<Field>();
            Class<?> currentClass = clazz;
            // walk up the hierarchy, collecting instance fields of classes and their interfaces
            while (currentClass != null && currentClass != Object.class) {
                final Field[] declaredFields = currentClass.getDeclaredFields();
                if (declaredFields != null && declaredFields.length != 0) {
                    for (Field field : declaredFields) {
                        // Static fields are skipped so they never take part in equality, hashing
                        // or printing.
                        if (!Modifier.isStatic(field.getModifiers())) {
                            // setAccessible lets private fields be read through field.get later;
                            // it can throw where the platform denies access.
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                if (!currentClass.isInterface()) {
                    final Class<?>[] interfaces = currentClass.getInterfaces();
                    for (Class<?> iface : interfaces) {
                        fields.addAll(collectFields(iface));
                    }
                }
                currentClass = currentClass.getSuperclass();
            }
            cache.put(clazz, Collections.unmodifiableList(fields));
        }

        return cache.get(clazz);
    }
}
