// Stand-in for the host platform's API: a query condition, tested here against stored objects.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    // 追加的条件：{是否 and, 条件}
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    // and 先于 or 结合，如 SQL 的 a AND b OR c
    public boolean test(DynamicObject object) {
        boolean any = false;
        boolean current = testSelf(object);
        for (Object[] nest : nests) {
            boolean result = ((QFilter) nest[1]).test(object);
            if ((Boolean) nest[0]) {
                current = current && result;
            } else {
                any = any || current;
                current = result;
            }
        }
        return any || current;
    }

    private boolean testSelf(DynamicObject object) {
        Object actual = object.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        switch (cp) {
            case "=":
                return same(actual, value);
            case "in":
                for (Object item : (Collection<?>) value) {
                    if (same(actual, item)) {
                        return true;
                    }
                }
                return false;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            // Only =, in, >= and <= are matched here and any other operator throws, whereas the
            // platform's QFilter also accepts others such as != and like.
            default:
                throw new IllegalArgumentException("unsupported cp: " + cp);
        }
    }

    private static boolean same(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return compare(actual, expected) == 0;
        }
        return Objects.equals(actual, expected);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString()));
        }
        return ((Comparable) actual).compareTo(expected);
    }
}
