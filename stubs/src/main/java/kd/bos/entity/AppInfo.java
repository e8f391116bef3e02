/*
 * 平台替身：应用元数据信息，只含本项目调用的成员。
 */
package kd.bos.entity;

/**
 * 应用信息.
 *
 */
public class AppInfo
{
    /** 应用编码 **/
    private final String appId;

    public AppInfo(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
