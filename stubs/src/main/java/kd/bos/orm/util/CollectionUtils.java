/*
 * 平台替身：集合工具，只含本项目调用的成员。
 */
package kd.bos.orm.util;

import java.util.Collection;

/**
 * 集合工具.
 *
 */
public class CollectionUtils
{
    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }
}
