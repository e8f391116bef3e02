/*
 * Receives a batch of log records from the message queue, checks it, fills in display names and
 * timestamps, and saves it through BDLogSaveService. onMessage rejects the message early if the
 * body is not a BDLogInfo, the log type is unknown, the record list is empty, or the log form
 * cannot be created; each of these calls discard. fulLogInfo reads cloud, app, form, operator, org
 * and business type from the first record only. It resolves each to a name or id once through the
 * get* helpers, then writes the same values into every record. Every exit path of onMessage ends
 * in ack or discard, and ack is used only when saveToDB returns true.
 */
package kd.bos.bd.log.consumer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.bd.log.api.model.BDLogInfo;
import kd.bos.bd.log.constants.BDLogConst;
import kd.bos.bd.log.enums.EnumBDLogType;
import kd.bos.bd.log.model.ExtHandleMsg;
import kd.bos.bd.log.model.User;
import kd.bos.bd.log.service.BDLogSaveService;
import kd.bos.bd.log.service.UserService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 业务基础数据日志消息接收处理
 *
 */
public class BDLogConsumer implements MessageConsumer
{
    /**
     * Shared by every instance; all errors, including lookups that are swallowed, are reported
     * through it.
     */
    private static final Log logger = LogFactory.getLog(BDLogConsumer.class);

    /**
     * Called when a message is delivered.
     *
     * @param body      the content of message
     * @param messageId the message id of the message delivered
     * @param resend    the resend flag of the message
     * @param acker
     */
    @Override
    public void onMessage(Object body, String messageId, boolean resend, MessageAcker acker) {
        // A body of any other type, including null, cannot be processed, so it is discarded
        // instead of being left unacknowledged.
        if (!(body instanceof BDLogInfo)) {
            logger.error("BDLogConsumer.onMessage, 传入参数类型不是日志信息!");
            acker.discard(messageId);
            return;
        }
        BDLogInfo bdLogInfo = (BDLogInfo) body;
        // 日志操作信息
        String logType = bdLogInfo.getLogType();
        // The log type string is also the form identifier used below. Unmatched strings map to
        // UNKNOW, not null, so the check is an equality test.
        EnumBDLogType anEnum = EnumBDLogType.getEnum(logType);
        if (EnumBDLogType.UNKNOW == anEnum) {
            logger.error("BDLogConsumer.onMessage, 日志类型不存在或非法!");
            acker.discard(messageId);
            return;
        }
        // Used only as a label in the log messages that follow.
        String logTypeDesc = anEnum.getDescri();
        // 消息日志记录
        List<Map<String, Object>> list = bdLogInfo.getList();
        // Null and empty lists are both rejected, which guarantees list.get(0) in fulLogInfo has
        // an element.
        if (CollectionUtils.isEmpty(list)) {
            logger.error("BDLogConsumer.onMessage, [{}], 日志记录为空!", logTypeDesc);
            acker.discard(messageId);
            return;
        }
        // Carried into saveToDB inside ExtHandleMsg, together with the log type and the record
        // count.
        boolean needExt = bdLogInfo.isNeedExt();
        /** 校验日志表单 **/
        try {
            // 根据日志类型获取表单，无需所有字段一一获取，只需要根据表单标识 newDynamicObject 是否成功即可
            DynamicObject logObj = BusinessDataServiceHelper.newDynamicObject(logType);
            // Creating an empty object is only an existence probe for the form's metadata; the
            // object itself is not used. Both a null result and an exception lead to discard.
            if (null == logObj) {
                logger.error("BDLogConsumer.onMessage, [{}], 表单:{} 不存在", logTypeDesc, logType);
                acker.discard(messageId);
                return;
            }
        } catch (Exception e) {
            logger.error("BDLogConsumer.onMessage, [{}], 表单:{} 元数据不存在", logTypeDesc, logType, e);
            acker.discard(messageId);
            return;
        }
        // 处理入库日志信息
        try {
            // 拓展字段补充处理
            fulLogInfo(list);
            // 保存/更新日志
            boolean ack = BDLogSaveService.saveToDB(new ExtHandleMsg(needExt, logType, list.size()), list);
            // 批量写入成功则消费确认，失败则丢弃
            if (ack) {
                // A failure returned by saveToDB and an exception thrown by it are handled alike:
                // the message is discarded.
                acker.ack(messageId);
            } else {
                acker.discard(messageId);
            }
        } catch (Exception e) {
            logger.error("BDLogConsumer.onMessage, [{}], 消息日志写入 DB 异常!", logTypeDesc, e);
            acker.discard(messageId);
        }
    }

    /**
     * 补全中文、时间、名称信息，共用变量只计算 1 次
     * @param list
     */
    private void fulLogInfo(List<Map<String, Object>> list) {
        // Guards direct calls; onMessage has already rejected empty lists.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // 服务云
        Map<String, Object> map = list.get(0);
        String cloudId = (String) map.get(BDLogConst.FCLOUD_ID);
        String cloudName = getCloudName(cloudId);
        // 应用
        String appId = (String) map.get(BDLogConst.FAPP_ID);
        String appName = getAppName(appId);
        AppInfo metaAppInfo = getMetaAppInfo(appId);
        // Falls back to the raw app id when the cache lookup fails or finds nothing. For example,
        // if app_id is "X" and no AppInfo exists, app_num becomes "X".
        String appNum = null == metaAppInfo ? appId : metaAppInfo.getAppId();
        String formIdentity = (String) map.get(BDLogConst.FFORM_IDENTITY);
        // 表单
        String formName = getFormName(formIdentity);
        // 操作人
        Long userId = (Long) map.get(BDLogConst.FOPER_ID);
        // The same User supplies the name, number and username fields for every record.
        User user = getUser(userId);
        // 操作组织
        Long orgId = (Long) map.get(BDLogConst.FOPER_ORG_ID);
        String orgName = getOrgName(orgId);
        // 业务类型标识
        String busiType = (String) map.get(BDLogConst.FBUSI_TYPE); // 根据业务类型查询权限日志差异类型编号
        Long busitypeId;
        // Business type "T" is resolved by loading the permlog_busitype object whose busitype
        // equals "T" and taking its id. An empty busi_type or no match gives 0L.
        if (StringUtils.isNotEmpty(busiType)) { // NOSONAR
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("permlog_busitype", new QFilter[]{new QFilter("busitype", "=", busiType)});
            if (null != dynamicObject) {
                busitypeId = dynamicObject.getLong("id");
            } else {
                busitypeId = 0L;
            }
        } else {
            busitypeId = 0L;
        }
        // 补充信息
        list.stream().forEach(x -> {
            // 业务类型
            x.put(BDLogConst.FBUSI_TYPEID, busitypeId);
            x.put(BDLogConst.FCLOUD_NAME, cloudName);
            x.put(BDLogConst.FAPP_NUM, appNum);
            x.put(BDLogConst.FAPP_NAME, appName);
            x.put(BDLogConst.FFORM_NAME, formName);
            x.put(BDLogConst.FOPER_NAME, user.getFtruename());
            x.put(BDLogConst.FOPER_NUMBER, user.getFnumber());
            x.put(BDLogConst.FOPER_USERNAME, user.getFusername());
            x.put(BDLogConst.FOPER_ORG_NAME, orgName);
            // Both timestamps come from the consumer's own clock at enrichment time, not from the
            // sender.
            x.put(BDLogConst.FCREATE_TIME, TimeServiceHelper.now());
            x.put(BDLogConst.FMODIFY_TIME, TimeServiceHelper.now());
        });
    }

    /**
     * 从AppMetadataCache缓存中获取 AppInfo
     * @param curAppId
     * @return
     */
    private AppInfo getMetaAppInfo(String curAppId) {
        // Any lookup exception is logged at debug level only, and null is returned, which makes
        // the caller fall back to appId.
        AppInfo appInfo = null;
        try {
            appInfo = AppMetadataCache.getAppInfo(curAppId);
        } catch (Exception e) {
            // 如果获取appinfo 错误则忽略异常
            logger.debug("BDLogConsumer.getMetaAppInfo, appInfo error, curAppId:{}", curAppId, e);
        }
        return appInfo;
    }

    /**
     * Resolves a cloud id to its localized name. An empty id gives the EMPTY_CLOUD text, an id
     * with no cached object gives CLOUD_NAME_NOTEXIST, and any exception gives "".
     */
    private String getCloudName(String cloudId) {
        try {
            if (StringUtils.isEmpty(cloudId)) {
                return ResManager.loadKDString("空服务云", "EMPTY_CLOUD", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            }
            DynamicObject app = BusinessDataServiceHelper.loadSingleFromCache(cloudId, BDLogConst.ENTITY_BOS_DEVPORTAL_BIZCLOUD, BDLogConst.SELECT_P);
            if (null == app) {
                return ResManager.loadKDString("服务云名不存在", "CLOUD_NAME_NOTEXIST", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            }
            return app.getLocaleString(BDLogConst.SELECT_P_NAME).getLocaleValue();
        } catch (Exception e) {
            logger.error("BDLogConsumer.getCloudName, 获取应用名 异常!", e);
        }
        return "";
    }

    /**
     * Same pattern as getCloudName, applied to bos_devportal_bizapp. It yields EMPTY_APP,
     * APP_NAME_NOTEXIST, the localized name, or "" on an exception.
     */
    private String getAppName(String appId) {
        try {
            if (StringUtils.isEmpty(appId)) {
                return ResManager.loadKDString("空应用", "EMPTY_APP", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            }
            DynamicObject app = BusinessDataServiceHelper.loadSingleFromCache(appId, BDLogConst.ENTITY_BOS_DEVPORTAL_BIZAPP, BDLogConst.SELECT_P);
            if (null == app) {
                return ResManager.loadKDString("应用名不存在", "APP_NAME_NOTEXIST", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            }
            return app.getLocaleString(BDLogConst.SELECT_P_NAME).getLocaleValue();
        } catch (Exception e) {
            logger.error("BDLogConsumer.getAppName, 获取应用名 异常!", e);
        }
        return "";
    }

    /**
     * Same pattern, applied to bos_objecttype and keyed by the form identity string. It yields
     * EMPTY_FORM, FORM_NAME_NOTEXIST, the localized name, or "" on an exception.
     */
    private String getFormName(String formIdentity) {
        try {
            if (StringUtils.isEmpty(formIdentity)) {
                return ResManager.loadKDString("空表单", "EMPTY_FORM", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            }
            DynamicObject app = BusinessDataServiceHelper.loadSingleFromCache(formIdentity, BDLogConst.ENTITY_BOS_OBJECTTYPE, BDLogConst.SELECT_P);
            if (null == app) {
                return ResManager.loadKDString("表单名不存在", "FORM_NAME_NOTEXIST", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            }
            return app.getLocaleString(BDLogConst.SELECT_P_NAME).getLocaleValue();
        } catch (Exception e) {
            logger.error("BDLogConsumer.getFormName, 获取表单名 异常!", e);
        }
        return "";
    }

    /**
     * Turns the operator id into a User whose display fields are either real values or a localized
     * placeholder. Each placeholder branch fills all five text fields with the same resource
     * string; any exception, such as a missing id, gives a User with empty fields.
     */
    private User getUser(Long userId) {
        User user = null;
        try {
            // Any positive id is looked up through UserService, passed as a one-element list of its
            // string form. For example, id 42 is sent as ["42"].
            if (0L < userId) {
                List<User> userList = UserService.getUserInfoByIds(Collections.singletonList(String.valueOf(userId)));
                // When no user is found, a synthetic EMPTY_USER record is built, so the caller
                // still gets a non-null User carrying the original id.
                if (CollectionUtils.isEmpty(userList)) {
                    String ftruename = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                    String fnumber = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                    String fphone = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                    String femail = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                    String fusername = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                    user = new User(userId, ftruename, fnumber, fphone, femail, fusername);
                    return user;
                }
                // Only the first returned user is used.
                return userList.get(0);
            } else if (0L == userId) {
                String ftruename = ResManager.loadKDString("未知用户", "UNKNOW_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                String fnumber = ResManager.loadKDString("未知用户", "UNKNOW_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                String fphone = ResManager.loadKDString("未知用户", "UNKNOW_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                String femail = ResManager.loadKDString("未知用户", "UNKNOW_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                String fusername = ResManager.loadKDString("未知用户", "UNKNOW_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                user = new User(userId, ftruename, fnumber, fphone, femail, fusername);
                return user;
            } else if (-1L == userId) {
                String ftruename = ResManager.loadKDString("匿名用户", "ANONYMOUS_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                String fnumber = ResManager.loadKDString("匿名用户", "ANONYMOUS_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                String fphone = ResManager.loadKDString("匿名用户", "ANONYMOUS_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                String femail = ResManager.loadKDString("匿名用户", "ANONYMOUS_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                String fusername = ResManager.loadKDString("匿名用户", "ANONYMOUS_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                user = new User(userId, ftruename, fnumber, fphone, femail, fusername);
                return user;
            }
            String ftruename = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            String fnumber = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            String fphone = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            String femail = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            String fusername = ResManager.loadKDString("空用户", "EMPTY_USER", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            user = new User(userId, ftruename, fnumber, fphone, femail, fusername);
            return user;
        } catch (Exception e) {
            logger.error("BDLogConsumer.getUser, 获取用户 异常!", e);
            user = new User(userId, "", "", "", "", "");
        }
        return user;
    }

    /**
     * Positive org ids are resolved through the cache to a localized name, or to ORG_NAME_NOTEXIST
     * when nothing is found. Id 0 gives UNKNOW_ORG, -1 ANONYMOUS_ORG, any other id EMPTY_ORG, and
     * any exception gives "".
     */
    private String getOrgName(Long orgId) {
        try {
            if (0L < orgId) {
                DynamicObject org = BusinessDataServiceHelper.loadSingleFromCache(orgId, BDLogConst.ENTITY_BOS_ORG, BDLogConst.SELECT_P);
                if (null == org) {
                    return ResManager.loadKDString("组织名不存在", "ORG_NAME_NOTEXIST", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
                }
                return org.getLocaleString(BDLogConst.SELECT_P_NAME).getLocaleValue();
            } else if (0L == orgId) {
                return ResManager.loadKDString("未知组织", "UNKNOW_ORG", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            } else if (-1L == orgId) {
                return ResManager.loadKDString("匿名组织", "ANONYMOUS_ORG", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
            }

            return ResManager.loadKDString("空组织", "EMPTY_ORG", BDLogConst.SYSTEM_TYPE_BOS_MSERVICE_BDLOG, new Object[0]);
        } catch (Exception e) {
            logger.error("BDLogConsumer.getOrgName, 获取组织名 异常!", e);
        }
        return "";
    }

}
