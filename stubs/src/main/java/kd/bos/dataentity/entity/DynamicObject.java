/*
 * 平台替身：动态实体对象，属性取自实体元数据，只含本项目与示例调用的成员。
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 动态实体对象：每个实体都有主键 id，其余属性须在实体元数据中.
 *
 */
public class DynamicObject
{
    private final String entityName;

    private final Set<String> properties;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName, Set<String> properties) {
        this.entityName = entityName;
        this.properties = properties;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        if (!"id".equals(name) && !properties.contains(name)) {
            throw new IllegalArgumentException("实体 " + entityName + " 不存在属性: " + name);
        }
        values.put(name, value);
    }

    public String getString(String name) {
        return (String) values.get(name);
    }

    public long getLong(String name) {
        Object value = values.get(name);
        return null == value ? 0L : ((Number) value).longValue();
    }

    public LocaleString getLocaleString(String name) {
        return new LocaleString(getString(name));
    }

    @Override
    public String toString() {
        return entityName + values;
    }
}
