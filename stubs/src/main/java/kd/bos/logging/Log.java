/*
 * 平台替身：日志接口，转交 slf4j 输出，只含本项目调用的成员。
 */
package kd.bos.logging;

import org.slf4j.Logger;

/**
 * 日志，消息中的 {} 依次由参数替换，最后一个参数为异常时输出其堆栈.
 *
 */
public class Log
{
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void error(String msg, Object... args) {
        logger.error(msg, args);
    }

    public void debug(String msg, Object... args) {
        logger.debug(msg, args);
    }
}
