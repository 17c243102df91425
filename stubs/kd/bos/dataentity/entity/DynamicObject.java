// Stand-in for the host platform's API: an object of one entity, its values by name.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps values in a plain map that accepts any name, so an unknown field reads as null here, while
 * the platform's object checks each name against its entity type.
 */
public class DynamicObject {
    private final Map<String, Object> values = new HashMap<>();

    // 基础资料字段 x_id 与 x 是同一个值
    private static String field(String name) {
        return name.endsWith("_id") ? name.substring(0, name.length() - 3) : name;
    }

    public void set(String name, Object value) {
        values.put(field(name), value);
    }

    // x.id 取 x 的 id，x.y 读 x 所持对象的 y
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(field(path));
        }
        Object held = values.get(field(path.substring(0, dot)));
        String rest = path.substring(dot + 1);
        if (held instanceof DynamicObject) {
            return ((DynamicObject) held).get(rest);
        }
        return "id".equals(rest) ? held : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
