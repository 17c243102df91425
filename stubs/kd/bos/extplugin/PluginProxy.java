// Stand-in for the host platform's API: calls the extensions of an extension point, or the default.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Unlike the platform, which finds extensions from metadata, this stub ignores type and filter and
 * calls only what register stored, or else the default.
 */
public class PluginProxy<T> {
    // 宿主按元数据注册的扩展，此处由 register 放入
    private static final Map<String, List<Object>> EXTENSIONS = new HashMap<>();

    private final T defaultPlugin;
    private final String extPointName;

    private PluginProxy(T defaultPlugin, String extPointName) {
        this.defaultPlugin = defaultPlugin;
        this.extPointName = extPointName;
    }

    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extPointName, Object filter) {
        return new PluginProxy<>(defaultPlugin, extPointName);
    }

    // 替换该扩展点已有的扩展，不传则清空
    public static void register(String extPointName, Object... plugins) {
        EXTENSIONS.put(extPointName, Arrays.asList(plugins));
    }

    @SuppressWarnings("unchecked")
    public <R> List<R> callReplace(Function<T, R> fn) {
        List<Object> plugins = EXTENSIONS.getOrDefault(extPointName, List.of());
        List<R> results = new ArrayList<>();
        for (Object plugin : plugins.isEmpty() ? List.of(defaultPlugin) : plugins) {
            results.add(fn.apply((T) plugin));
        }
        return results;
    }
}
