/*
 * 示例：扮演平台的消息队列。先经平台保存服务存入服务云、应用、表单、用户、组织与业务类型，
 * 再向 BDLogConsumer 投递一条含两条记录的日志消息与一条须丢弃的消息，输出每条消息的确认结果
 * 及读回的已保存日志记录。
 */
package kd.bos.bd.log.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bd.log.api.model.BDLogInfo;
import kd.bos.bd.log.constants.BDLogConst;
import kd.bos.bd.log.consumer.BDLogConsumer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageAcker;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 业务数据操作日志消费示例.
 *
 */
public class BDLogExample
{
    /** 日志表单标识 **/
    private static final String LOG_FORM = "bos_bdlog";

    public static void main(String[] args) {
        save(BDLogConst.ENTITY_BOS_DEVPORTAL_BIZCLOUD, "cloud01", "name", "财务云");
        save(BDLogConst.ENTITY_BOS_DEVPORTAL_BIZAPP, "app01", "number", "gl", "name", "总账");
        save(BDLogConst.ENTITY_BOS_OBJECTTYPE, "gl_voucher", "name", "凭证");
        Object userId = save(BDLogConst.ENTITY_BOS_USER, null, "truename", "张三", "number", "zs001", "username", "zhangsan");
        Object orgId = save(BDLogConst.ENTITY_BOS_ORG, null, "name", "总部");
        save("permlog_busitype", null, "busitype", "bd");

        List<Map<String, Object>> list = new ArrayList<>();
        for (String op : new String[]{"save", "audit"}) {
            Map<String, Object> record = new HashMap<>();
            record.put(BDLogConst.FCLOUD_ID, "cloud01");
            record.put(BDLogConst.FAPP_ID, "app01");
            record.put(BDLogConst.FFORM_IDENTITY, "gl_voucher");
            record.put(BDLogConst.FOPER_ID, userId);
            record.put(BDLogConst.FOPER_ORG_ID, orgId);
            record.put(BDLogConst.FBUSI_TYPE, "bd");
            record.put(BDLogConst.FOP, op);
            list.add(record);
        }
        MessageAcker acker = new MessageAcker() {
            @Override
            public void ack(String messageId) {
                System.out.println(messageId + ": ack");
            }

            @Override
            public void discard(String messageId) {
                System.out.println(messageId + ": discard");
            }
        };
        BDLogConsumer consumer = new BDLogConsumer();
        consumer.onMessage(new BDLogInfo(LOG_FORM, list, false), "msg-1", false, acker);
        consumer.onMessage(new BDLogInfo("no_such_log", list, false), "msg-2", false, acker);
        for (DynamicObject log : BusinessDataServiceHelper.load(LOG_FORM, "*", null)) {
            System.out.println(log);
        }
    }

    /**
     * 经平台保存服务保存一个对象，id 为 null 时由保存服务分配.
     * @param props 属性名与值交替排列
     * @return 保存后的 id
     */
    public static Object save(String entityName, Object id, String... props) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entityName);
        obj.set("id", id);
        for (int i = 0; i < props.length; i += 2) {
            obj.set(props[i], props[i + 1]);
        }
        return SaveServiceHelper.save(new DynamicObject[]{obj})[0].get("id");
    }
}
