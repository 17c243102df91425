// Stand-in for the host platform's API: the code rule, here the org id and a running sequence.
package kd.bos.servicehelper.coderule;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /**
     * Ignores entity and object, unlike platform code rules configured per entity.
     */
    public static String getNumber(String entity, DynamicObject object, String orgId) {
        return String.format("%s-%06d", orgId, SEQUENCE.incrementAndGet());
    }
}
