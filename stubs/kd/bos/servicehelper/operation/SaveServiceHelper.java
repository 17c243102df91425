// Stand-in for the host platform's API: writes changed objects over the stored ones.
package kd.bos.servicehelper.operation;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public class SaveServiceHelper {
    public static void update(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            Map<Object, DynamicObject> table = MemoryStore.tableOf(object.get("id"));
            if (table != null) {
                table.put(object.get("id"), object.copy());
            }
        }
    }
}
