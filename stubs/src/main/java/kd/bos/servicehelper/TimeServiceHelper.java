/*
 * 平台替身：时间服务，取本机当前时间。
 */
package kd.bos.servicehelper;

import java.util.Date;

/**
 * 时间服务.
 *
 */
public class TimeServiceHelper
{
    public static Date now() {
        return new Date();
    }
}
