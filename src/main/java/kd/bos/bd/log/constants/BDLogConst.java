/*
 * Holds the shared string constants for the business-data operation log: the component name used
 * as the resource-bundle key for localized text, the table names, the platform entities queried
 * for display names, and the map keys that every log record carries. BDLogConsumer reads some of
 * these keys from incoming records and writes the remaining name and time keys back into them.
 */
package kd.bos.bd.log.constants;

/**
 * 业务数据操作日志功能常量类.
 *
 */
public interface BDLogConst
{
	/** 当前组件名称 **/
	String SYSTEM_TYPE_BOS_MSERVICE_BDLOG = "bos-mservice-bdlog";

	/** 配置参数 **/
	String CONFIG_KEY = "esloginfo";

	/** 索引表 **/
	String T_BDLOG_INDEX = "t_bdlog_index";

	/** 日志写入失败表 **/
	String T_BDLOG_FAILMSG = "t_bdlog_failmsg";

	/** 权限日志差异信息失败表 **/
	String T_PERM_LOG_DIFF_FAILMSG = "t_perm_log_diff_failmsg";

	/** 日志配置参数表 **/
	String T_BDLOG_SETTING = "t_bdlog_setting";

	/** 服务云实体 **/
	String ENTITY_BOS_DEVPORTAL_BIZCLOUD = "bos_devportal_bizcloud";

	/** 应用实体 **/
	String ENTITY_BOS_DEVPORTAL_BIZAPP = "bos_devportal_bizapp";

	/** 元数据实体 **/
	String ENTITY_BOS_OBJECTTYPE = "bos_objecttype";

	/**
	 * Field list passed to loadSingleFromCache when looking up a cloud, app, form or org, so the
	 * loaded object carries only its id and name.
	 */
	String SELECT_P = "id,name";

	/**
	 * Read through getLocaleString, so the stored display name follows the current locale.
	 */
	String SELECT_P_NAME = "name";

	/** 用户实体 **/
	String ENTITY_BOS_USER = "bos_user";

	String FILED_USERNAME = "username";

	/** 组织实体 **/
	String ENTITY_BOS_ORG = "bos_org";

	String FID = "id";

	String FNUMBER = "number";

	// 日志字段信息
	String FBUSI_FROM = "busi_from";
	String FBUSI_TYPE = "busi_type";// 数据业务类型
	/**
	 * The consumer fills this with the id of the matching permlog_busitype record, or 0L when
	 * busi_type is empty or has no match.
	 */
	String FBUSI_TYPEID = "busi_typeid";// 数据业务类型 id
	String FCLOUD_ID = "cloud_id";
	String FCLOUD_NAME = "cloud_name";
	String FAPP_ID = "app_id";
	String FAPP_NUM = "app_num";
	String FAPP_NAME = "app_name";
	String FFORM_IDENTITY = "form_identity";
	String FFORM_NAME = "form_name";
	String FOP = "op";
	String FOPBTN = "opbtn";
	String FINTERFACE_METHOD = "interface_method";
	String FOP_ITEM_ID = "op_item_id";
	String FOP_ITEM_NUMBER = "op_item_number";
	String FOP_ITEM_NAME = "op_item_name";
	String FPRE_DATA = "pre_data";
	String FAFTER_DATA = "after_data";
	String FOPER_ID = "oper_id";
	String FOPER_NAME = "oper_name";
	String FOPER_NUMBER = "oper_number";
	String FOPER_USERNAME = "oper_username";
	String FOPER_ORG_ID = "oper_org_id";
	String FOPER_ORG_NAME = "oper_org_name";
	String FOPER_TIME = "oper_time";
	String FOP_DESC = "op_desc";
	String FCLIENT_TYPE = "client_type";
	String FCLIENT_IP = "client_ip";
	String FCLIENT_NAME = "client_name";
	/**
	 * These two keys are set by the consumer when it processes the record, not taken from the
	 * sender's message.
	 */
	String FCREATE_TIME = "create_time";
	String FMODIFY_TIME = "modify_time";

}
