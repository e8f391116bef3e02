/*
 * 平台替身：日志工厂，转交 slf4j，只含本项目调用的成员。
 */
package kd.bos.logging;

import org.slf4j.LoggerFactory;

/**
 * 日志工厂.
 *
 */
public class LogFactory
{
    public static Log getLog(Class<?> clazz) {
        return new Log(LoggerFactory.getLogger(clazz));
    }
}
