// Stand-in for the host platform's database: the stored objects of each entity, by id.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Holds each entity's objects in static in-memory maps for the life of the JVM, with ids counted
 * up from 1001, where the platform keeps them in its database.
 */
public class MemoryStore {
    private static final Map<String, Map<Object, DynamicObject>> ENTITIES = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000L);

    public static Map<Object, DynamicObject> table(String entity) {
        return ENTITIES.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }

    public static Map<Object, DynamicObject> tableOf(Object id) {
        for (Map<Object, DynamicObject> table : ENTITIES.values()) {
            if (table.containsKey(id)) {
                return table;
            }
        }
        return null;
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    // 满足全部条件的已存对象
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject object : table(entity).values()) {
            boolean match = true;
            for (QFilter filter : filters) {
                match = match && filter.test(object);
            }
            if (match) {
                found.add(object);
            }
        }
        return found;
    }
}
