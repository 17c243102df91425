// Stand-in for the host platform's API: deletes the stored objects that match.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public class DeleteServiceHelper {
    public static void delete(String entity, QFilter[] filters) {
        for (DynamicObject object : MemoryStore.find(entity, filters)) {
            MemoryStore.table(entity).remove(object.get("id"));
        }
    }
}
