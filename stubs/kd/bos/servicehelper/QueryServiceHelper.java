// Stand-in for the host platform's API: queries that return plain rows.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Filters stored objects in memory and reads only "path" or "path as alias" items, spreading one
 * entry field into rows, where the platform runs the query in its database.
 */
public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        // 每项为 {路径, 别名}，无别名时只有路径
        String[][] items = Arrays.stream(fields.split(","))
                .map(item -> item.trim().split("\\s+as\\s+")).toArray(String[][]::new);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject object : MemoryStore.find(entity, filters)) {
            // 取了分录字段时，每个分录行一行
            String entry = null;
            for (String[] item : items) {
                String head = item[0].split("\\.")[0];
                if (object.get(head) instanceof DynamicObjectCollection) {
                    entry = head;
                }
            }
            List<DynamicObject> entryRows = entry == null
                    ? Collections.singletonList(null) : (DynamicObjectCollection) object.get(entry);
            for (DynamicObject entryRow : entryRows) {
                DynamicObject row = new DynamicObject();
                for (String[] item : items) {
                    String path = item[0];
                    Object value;
                    if (entry != null && path.equals(entry)) {
                        value = entryRow.get("id");
                    } else if (entry != null && path.startsWith(entry + ".")) {
                        value = entryRow.get(path.substring(entry.length() + 1));
                    } else {
                        value = object.get(path);
                    }
                    // 基础资料取其 id
                    if (value instanceof DynamicObject) {
                        value = ((DynamicObject) value).get("id");
                    }
                    row.set(item[item.length - 1], value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
