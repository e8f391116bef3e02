/*
 * 平台替身：字符串工具，只含本项目调用的成员。
 */
package kd.bos.util;

/**
 * 字符串工具.
 *
 */
public class StringUtils
{
    public static boolean isEmpty(String str) {
        return null == str || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
