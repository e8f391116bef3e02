/*
 * 平台替身：业务数据服务，数据按实体、主键存放于内存；实体元数据为类路径下
 * metadata/实体标识.txt，每行一个属性名，# 开头的行为注释。
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 业务数据服务.
 *
 */
public class BusinessDataServiceHelper
{
    private static final Map<String, Map<Object, DynamicObject>> STORE = new ConcurrentHashMap<>();

    /**
     * 某实体已保存的数据，按主键存放，供替身的保存服务使用.
     */
    public static Map<Object, DynamicObject> table(String entityName) {
        return STORE.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    /**
     * 新建实体对象，实体元数据不存在时抛出异常.
     */
    public static DynamicObject newDynamicObject(String entityName) {
        try (InputStream in = BusinessDataServiceHelper.class.getResourceAsStream("/metadata/" + entityName + ".txt")) {
            if (null == in) {
                throw new IllegalArgumentException("实体元数据不存在: " + entityName);
            }
            return new DynamicObject(entityName, new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().map(String::trim)
                    .filter(line -> !line.isEmpty() && !line.startsWith("#")).collect(Collectors.toSet()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        // Filters objects held in memory and ignores the select list, while the platform service
        // queries its database.
        return table(entityName).values().stream()
                .filter(obj -> null == filters || Arrays.stream(filters).allMatch(filter -> filter.test(obj)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        DynamicObject[] objs = load(entityName, null, filters);
        return objs.length == 0 ? null : objs[0];
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return table(entityName).get(pk);
    }
}
