/*
 * 平台替身：多语言资源，替身不带资源文件，返回调用方给出的默认文本。
 */
package kd.bos.dataentity.resource;

/**
 * 多语言资源管理.
 *
 */
public class ResManager
{
    public static String loadKDString(String description, String resourceID, String systemType, Object... args) {
        // Always returns the description as given, where the platform looks up text by resourceID.
        return description;
    }
}
