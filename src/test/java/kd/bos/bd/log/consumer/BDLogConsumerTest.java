/*
 * Drives BDLogConsumer through onMessage and checks what it acks, discards and saves. Lookup rows
 * for a cloud, app, form, user, org and business type are saved once before all tests; each test
 * then delivers messages built from those ids, or from ids that match nothing, and reads the saved
 * logs back. Every record carries a random UUID in op_desc, which is the only key used to find its
 * logs, so tests that share the same stored data don't see each other's rows. Names asserted here
 * are the ones saved in setup or the consumer's placeholder texts.
 */
package kd.bos.bd.log.consumer;

import static kd.bos.bd.log.example.BDLogExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bd.log.api.model.BDLogInfo;
import kd.bos.bd.log.constants.BDLogConst;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * BDLogConsumer 消费日志消息的测试.
 *
 */
class BDLogConsumerTest
{
    private static final String LOG_FORM = "bos_bdlog";

    private static Long userId;

    private static Long orgId;

    /**
     * Kept as the raw returned id so it can be compared with the saved business-type id without a
     * cast.
     */
    private static Object busiTypeId;

    /**
     * Runs once before all tests. Cloud, app and form get the fixed ids c1, a1 and f1 so records
     * can name them; user, org and business type pass null and take the id the save service
     * assigns.
     */
    @BeforeAll
    static void storePlatformData() {
        save(BDLogConst.ENTITY_BOS_DEVPORTAL_BIZCLOUD, "c1", "name", "云一");
        save(BDLogConst.ENTITY_BOS_DEVPORTAL_BIZAPP, "a1", "number", "app_one", "name", "应用一");
        save(BDLogConst.ENTITY_BOS_OBJECTTYPE, "f1", "name", "表单一");
        // The casts assume the save service hands back Long ids; these become the operator and org
        // ids in records.
        userId = (Long) save(BDLogConst.ENTITY_BOS_USER, null, "truename", "李四", "number", "ls01", "username", "lisi");
        orgId = (Long) save(BDLogConst.ENTITY_BOS_ORG, null, "name", "组织一");
        busiTypeId = save("permlog_busitype", null, "busitype", "bt");
    }

    @Test
    void goodBatchIsAckedAndSavedWithNames() {
        Map<String, Object> first = record("c1", "a1", "f1", userId, orgId, "bt");
        // The second record carries only the first one's op_desc, yet the loop below expects both
        // saved logs to show the same names and business type.
        Map<String, Object> second = new HashMap<>(Map.of(BDLogConst.FOP_DESC, first.get(BDLogConst.FOP_DESC)));
        assertEquals("ack", deliver(new BDLogInfo(LOG_FORM, List.of(first, second), false)));
        DynamicObject[] logs = loadSaved(first);
        assertEquals(2, logs.length);
        for (DynamicObject log : logs) {
            assertEquals("云一", log.getString(BDLogConst.FCLOUD_NAME));
            assertEquals("应用一", log.getString(BDLogConst.FAPP_NAME));
            assertEquals("app_one", log.getString(BDLogConst.FAPP_NUM));
            assertEquals("表单一", log.getString(BDLogConst.FFORM_NAME));
            assertEquals("李四", log.getString(BDLogConst.FOPER_NAME));
            assertEquals("ls01", log.getString(BDLogConst.FOPER_NUMBER));
            assertEquals("lisi", log.getString(BDLogConst.FOPER_USERNAME));
            assertEquals("组织一", log.getString(BDLogConst.FOPER_ORG_NAME));
            // The business type text bt is expected to be stored as the id saved for bt in setup.
            assertEquals(busiTypeId, log.get(BDLogConst.FBUSI_TYPEID));
            // Create and modify times only need to be Date values, as the test cannot know the
            // exact instant.
            assertInstanceOf(Date.class, log.get(BDLogConst.FCREATE_TIME));
            assertInstanceOf(Date.class, log.get(BDLogConst.FMODIFY_TIME));
        }
    }

    @Test
    void badMessagesAreDiscarded() {
        Map<String, Object> record = record("c1", "a1", "f1", userId, orgId, "bt");
        assertEquals("discard", deliver("不是日志信息"));
        assertEquals("discard", deliver(new BDLogInfo("no_such_log", List.of(record), false)));
        assertEquals("discard", deliver(new BDLogInfo(LOG_FORM, Collections.emptyList(), false)));
        // 日志表单没有的属性使保存失败
        record.put("no_such_field", "x");
        assertEquals("discard", deliver(new BDLogInfo(LOG_FORM, List.of(record), false)));
        // The failed save must leave no log with that op_desc behind.
        assertEquals(0, loadSaved(record).length);
    }

    @Test
    void emptyOrMissingIdsGivePlaceholderNames() {
        // Empty strings and a null app id count as missing: each name gets its empty placeholder,
        // the app number stays null and the business type id falls back to 0.
        DynamicObject empty = saveOne(record("", null, "", userId, orgId, ""));
        assertEquals("空服务云", empty.getString(BDLogConst.FCLOUD_NAME));
        assertEquals("空应用", empty.getString(BDLogConst.FAPP_NAME));
        assertNull(empty.get(BDLogConst.FAPP_NUM));
        assertEquals("空表单", empty.getString(BDLogConst.FFORM_NAME));
        assertEquals(0L, empty.get(BDLogConst.FBUSI_TYPEID));

        // Here the user is real but c9, a9, f9, org 999999999 and b9 match no saved row, so each
        // name gets its not-found text, while the app number keeps the raw id a9.
        DynamicObject missing = saveOne(record("c9", "a9", "f9", userId, 999999999L, "b9"));
        assertEquals("服务云名不存在", missing.getString(BDLogConst.FCLOUD_NAME));
        assertEquals("应用名不存在", missing.getString(BDLogConst.FAPP_NAME));
        assertEquals("a9", missing.getString(BDLogConst.FAPP_NUM));
        assertEquals("表单名不存在", missing.getString(BDLogConst.FFORM_NAME));
        assertEquals("组织名不存在", missing.getString(BDLogConst.FOPER_ORG_NAME));
        assertEquals(0L, missing.get(BDLogConst.FBUSI_TYPEID));
    }

    @Test
    void operatorAndOrgIdRules() {
        // For both user and org, 0 gives the unknown text and -1 the anonymous text. A user id
        // with no row, or another negative such as -5, gives the empty-user text; for the org, -5
        // gives the empty-org text, whereas an org id with no row gives the not-found text shown
        // in the test above.
        assertNames(saveOne(record("c1", "a1", "f1", 0L, 0L, "bt")), "未知用户", "未知组织");
        assertNames(saveOne(record("c1", "a1", "f1", -1L, -1L, "bt")), "匿名用户", "匿名组织");
        assertNames(saveOne(record("c1", "a1", "f1", 999999999L, orgId, "bt")), "空用户", "组织一");
        assertNames(saveOne(record("c1", "a1", "f1", -5L, -5L, "bt")), "空用户", "空组织");
        // 没有操作人 id 时仍保存日志，操作人名称为空
        assertNames(saveOne(record("c1", "a1", "f1", null, orgId, "bt")), "", "组织一");
    }

    /**
     * Only used with placeholder cases, where the operator's name, number and username all hold
     * the same text, so one string covers the three.
     */
    private static void assertNames(DynamicObject log, String userText, String orgName) {
        assertEquals(userText, log.getString(BDLogConst.FOPER_NAME));
        assertEquals(userText, log.getString(BDLogConst.FOPER_NUMBER));
        assertEquals(userText, log.getString(BDLogConst.FOPER_USERNAME));
        assertEquals(orgName, log.getString(BDLogConst.FOPER_ORG_NAME));
    }

    /**
     * 生成一条日志记录，op_desc 为唯一标记，用于读回保存的日志.
     */
    private static Map<String, Object> record(String cloudId, String appId, String formId, Long operId, Long operOrgId, String busiType) {
        Map<String, Object> record = new HashMap<>();
        record.put(BDLogConst.FCLOUD_ID, cloudId);
        record.put(BDLogConst.FAPP_ID, appId);
        record.put(BDLogConst.FFORM_IDENTITY, formId);
        // A null operator or org id is still put in the map, so the key is present with a null
        // value.
        record.put(BDLogConst.FOPER_ID, operId);
        record.put(BDLogConst.FOPER_ORG_ID, operOrgId);
        record.put(BDLogConst.FBUSI_TYPE, busiType);
        record.put(BDLogConst.FOP_DESC, UUID.randomUUID().toString());
        return record;
    }

    /**
     * Asserts an ack before reading back, then returns the first log with the record's op_desc; an
     * empty result throws ArrayIndexOutOfBoundsException.
     */
    private static DynamicObject saveOne(Map<String, Object> record) {
        assertEquals("ack", deliver(new BDLogInfo(LOG_FORM, List.of(record), false)));
        return loadSaved(record)[0];
    }

    private static DynamicObject[] loadSaved(Map<String, Object> record) {
        QFilter[] filters = new QFilter[]{new QFilter(BDLogConst.FOP_DESC, "=", record.get(BDLogConst.FOP_DESC))};
        return BusinessDataServiceHelper.load(LOG_FORM, "*", filters);
    }

    /**
     * 向消费者投递一条消息，返回 ack 或 discard.
     */
    private static String deliver(Object body) {
        // A one-element array lets the anonymous acker record the outcome; it stays null if the
        // consumer calls neither ack nor discard, which makes the caller's assert fail.
        String[] result = new String[1];
        new BDLogConsumer().onMessage(body, "msg", false, new MessageAcker() {
            @Override
            public void ack(String messageId) {
                result[0] = "ack";
            }

            @Override
            public void discard(String messageId) {
                result[0] = "discard";
            }
        });
        // Read right after onMessage returns, so the test relies on the consumer acking or
        // discarding before it returns.
        return result[0];
    }
}
