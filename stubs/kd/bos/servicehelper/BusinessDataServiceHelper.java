// Stand-in for the host platform's API: new and loaded business objects.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entity) {
        // The entity is ignored; the platform types the object by entity metadata.
        return new DynamicObject();
    }

    // 返回副本，改动须经 update 才保存
    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        Map<Object, DynamicObject> loaded = new LinkedHashMap<>();
        for (DynamicObject object : MemoryStore.find(entity, filters)) {
            loaded.put(object.get("id"), object.copy());
        }
        return loaded;
    }
}
