/*
 * Maps a log form identifier to its log type, and gives UNKNOW for any identifier that matches no
 * constant, so callers get a value and never null.
 */
package kd.bos.bd.log.enums;

/**
 * 日志类型枚举，值为日志表单标识.
 *
 */
public enum EnumBDLogType
{
    /** 业务数据操作日志 **/
    BD_LOG("bos_bdlog", "业务数据操作日志"),

    /** 未知类型 **/
    UNKNOW("unknow", "未知日志类型");

    private final String value;

    private final String descri;

    EnumBDLogType(String value, String descri) {
        this.value = value;
        this.descri = descri;
    }

    public String getDescri() {
        return descri;
    }

    /**
     * 根据日志表单标识获取日志类型，匹配不到时返回 UNKNOW.
     * @param value
     * @return
     */
    public static EnumBDLogType getEnum(String value) {
        for (EnumBDLogType type : values()) {
            // The constant's value is on the left, so a null argument matches nothing and yields
            // UNKNOW instead of throwing.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOW;
    }
}
