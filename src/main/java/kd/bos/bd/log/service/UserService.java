/*
 * Loads the user objects whose ids appear in a list of id strings and wraps each one as a User.
 * The strings are parsed to Long first and combined into a single in filter.
 */
package kd.bos.bd.log.service;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bd.log.constants.BDLogConst;
import kd.bos.bd.log.model.User;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 用户信息查询服务.
 *
 */
public class UserService
{
    /**
     * The constructor call below reads exactly these fields from each loaded object.
     */
    private static final String SELECT_USER = "id,truename,number,phone,email,username";

    /**
     * 根据用户 id 查询用户信息，查不到时返回空列表.
     * @param ids 用户 id 字符串
     * @return
     */
    public static List<User> getUserInfoByIds(List<String> ids) {
        // A null or non-numeric id string throws NumberFormatException here, before any query
        // runs.
        List<Long> userIds = ids.stream().map(Long::valueOf).collect(Collectors.toList());
        QFilter[] filters = new QFilter[]{new QFilter(BDLogConst.FID, "in", userIds)};
        List<User> users = new ArrayList<>();
        // Ids with no matching user are simply absent, so the result can be shorter than ids, and
        // its order follows the load, not the input.
        for (DynamicObject obj : BusinessDataServiceHelper.load(BDLogConst.ENTITY_BOS_USER, SELECT_USER, filters)) {
            users.add(new User(obj.getLong(BDLogConst.FID), obj.getString("truename"), obj.getString(BDLogConst.FNUMBER),
                    obj.getString("phone"), obj.getString("email"), obj.getString(BDLogConst.FILED_USERNAME)));
        }
        return users;
    }
}
