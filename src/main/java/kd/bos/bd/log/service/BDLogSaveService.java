/*
 * Turns log records into objects of the form named by the message's log type and saves them in one
 * batch call. Each record's keys become property names, so one key the form lacks fails the whole
 * batch. Any exception is logged and reported as false instead of being thrown.
 */
package kd.bos.bd.log.service;

import java.util.List;
import java.util.Map;

import kd.bos.bd.log.model.ExtHandleMsg;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 业务数据操作日志入库服务.
 *
 */
public class BDLogSaveService
{
    private static final Log logger = LogFactory.getLog(BDLogSaveService.class);

    /**
     * 每条日志记录生成一个日志表单对象，记录中的键值写入同名属性，一次批量保存.
     * @param msg  日志入库处理信息
     * @param list 日志记录
     * @return 全部保存成功返回 true，保存失败返回 false
     */
    public static boolean saveToDB(ExtHandleMsg msg, List<Map<String, Object>> list) {
        try {
            DynamicObject[] logObjs = new DynamicObject[list.size()];
            for (int i = 0; i < logObjs.length; i++) {
                logObjs[i] = BusinessDataServiceHelper.newDynamicObject(msg.getLogType());
                // Each map entry is written to the property of the same name; a null entry in the
                // list throws here and ends in the catch below.
                list.get(i).forEach(logObjs[i]::set);
            }
            // Success needs one saved object back per record, so a shorter result counts as
            // failure even without an exception.
            return SaveServiceHelper.save(logObjs).length == list.size();
        } catch (Exception e) {
            logger.error("BDLogSaveService.saveToDB, [{}], 日志保存异常!", msg.getLogType(), e);
            return false;
        }
    }
}
