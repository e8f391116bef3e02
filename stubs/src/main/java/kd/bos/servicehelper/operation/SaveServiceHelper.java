/*
 * 平台替身：保存服务，对象存入内存中的业务数据，没有主键的对象先分配一个。
 */
package kd.bos.servicehelper.operation;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 保存服务.
 *
 */
public class SaveServiceHelper
{
    private static final AtomicLong ID_SEQ = new AtomicLong(100000L);

    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        for (DynamicObject obj : dataEntities) {
            if (null == obj.get("id")) {
                obj.set("id", ID_SEQ.incrementAndGet());
            }
            // Objects stay in memory here; the platform service persists them to its database.
            BusinessDataServiceHelper.table(obj.getEntityName()).put(obj.get("id"), obj);
        }
        return dataEntities;
    }
}
