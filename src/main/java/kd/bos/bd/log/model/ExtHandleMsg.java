/*
 * Immutable holder handed to the save service; only the log type has a getter, and saveToDB uses
 * it as the form to create.
 */
package kd.bos.bd.log.model;

/**
 * 日志入库处理信息：是否拓展处理、日志类型及记录数.
 *
 */
public class ExtHandleMsg
{
    private final boolean needExt;

    private final String logType;

    private final int count;

    public ExtHandleMsg(boolean needExt, String logType, int count) {
        this.needExt = needExt;
        this.logType = logType;
        this.count = count;
    }

    public String getLogType() {
        return logType;
    }
}
