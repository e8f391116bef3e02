/*
 * Holds a log form identifier, the records to store in that form and an extended-handling flag,
 * all set once in the constructor. Being Serializable lets it travel as a queue message, so every
 * value inside the record maps must be serializable too.
 */
package kd.bos.bd.log.api.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 业务数据操作日志消息体，经消息队列发送给 BDLogConsumer.
 *
 */
public class BDLogInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 日志类型，即日志表单标识 **/
    private final String logType;

    /** 日志记录，键为 BDLogConst 中的日志字段 **/
    private final List<Map<String, Object>> list;

    /** 是否需要拓展处理 **/
    private final boolean needExt;

    /**
     * The list is stored as passed, not copied, so the sender and the getter share one list.
     */
    public BDLogInfo(String logType, List<Map<String, Object>> list, boolean needExt) {
        this.logType = logType;
        this.list = list;
        this.needExt = needExt;
    }

    public String getLogType() {
        return logType;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public boolean isNeedExt() {
        return needExt;
    }
}
