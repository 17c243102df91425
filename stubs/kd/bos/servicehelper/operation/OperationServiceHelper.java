// Stand-in for the host platform's API: the save operation, with its must-input check.
package kd.bos.servicehelper.operation;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.MemoryStore;

public class OperationServiceHelper {
    // 各实体的必录字段
    private static final Map<String, List<String>> MUST_INPUT = Map.of(
            "bd_suppliergrade", List.of("createorg", "bdsupplier", "evagrade"));

    /**
     * Treats every operation as save and ignores option, whereas the platform runs the named
     * operation's configured validators.
     */
    public static OperationResult executeOperate(String operation, String entity, DynamicObject[] objects, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject object : objects) {
            String missing = MUST_INPUT.getOrDefault(entity, List.of()).stream()
                    .filter(field -> object.get(field) == null).findFirst().orElse(null);
            if (missing != null) {
                String message = "字段 " + missing + " 必录；";
                result.getAllErrorOrValidateInfo().add(() -> message);
                continue;
            }
            if (object.get("id") == null) {
                object.set("id", MemoryStore.newId());
            }
            MemoryStore.table(entity).put(object.get("id"), object.copy());
            result.getSuccessPkIds().add(object.get("id"));
        }
        return result;
    }
}
