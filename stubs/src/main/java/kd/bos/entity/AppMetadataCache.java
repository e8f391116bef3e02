/*
 * 平台替身：应用元数据缓存，从 bos_devportal_bizapp 读取应用编码。
 */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 应用元数据缓存.
 *
 */
public class AppMetadataCache
{
    /**
     * 根据应用 id 获取应用信息，应用不存在时返回 null.
     */
    public static AppInfo getAppInfo(String appId) {
        DynamicObject app = BusinessDataServiceHelper.loadSingleFromCache(appId, "bos_devportal_bizapp", "id,number");
        return null == app ? null : new AppInfo(app.getString("number"));
    }
}
