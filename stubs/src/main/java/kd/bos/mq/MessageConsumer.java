/*
 * 平台替身：消息队列的消息消费者接口，只含本项目调用的成员。
 */
package kd.bos.mq;

/**
 * 消息消费者.
 *
 */
public interface MessageConsumer
{
    void onMessage(Object body, String messageId, boolean resend, MessageAcker acker);
}
