/*
 * 平台替身：消息队列的消息确认接口，只含本项目调用的成员。
 */
package kd.bos.mq;

/**
 * 消息确认：消费成功确认或丢弃.
 *
 */
public interface MessageAcker
{
    void ack(String messageId);

    void discard(String messageId);
}
