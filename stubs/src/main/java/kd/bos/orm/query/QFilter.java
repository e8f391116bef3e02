/*
 * 平台替身：查询条件，支持本项目用到的比较符 = 与 in。
 */
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 查询条件.
 *
 */
public class QFilter
{
    private final String property;

    private final String cp;

    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * 对象是否满足条件，供替身的数据查询使用.
     */
    public boolean test(DynamicObject obj) {
        Object actual = obj.get(property);
        switch (cp) {
            case "=":
                return Objects.equals(actual, value);
            case "in":
                return ((Collection<?>) value).contains(actual);
            default:
                // Only = and in work here; the platform's QFilter also takes other comparators
                // such as >.
                throw new UnsupportedOperationException("不支持的比较符: " + cp);
        }
    }
}
