/*
 * Enumerates response codes with their messages and renders each as a JSON object with keys "msg"
 * holding the number and "result" holding the text, ready to return from handlers.
 */
package com.garvatia.core.state;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public enum CodeMsg {
    /**
     * 成功的返回信息
     */
    SUCCEED(200, "success"),

    ERROR(500, "error"),
    /**
     * 参数有误,请检查参数是否存在或存在非法字符
     */
    ERR_PARAM(500001, "参数有误,请检查参数是否存在或存在非法字符"),
    /**
     * 令牌不存在,请重新获取
     */
    TOKEN_ERR_REDIS(500002, "令牌不存在,请重新获取"),

    /**
     * 令牌输入有误或已过期,请重新验证
     */
    TOKEN_ERR_EXAMINE(500003, "令牌输入有误或已过期,请重新验证"),

    /**
     * 设备超过授权最大设置量
     */
    EQUIPMENT_ERR_MAX(500101,"添加失败,设备数量超过授权限制"),

    /**
     * 没有绑定公司
     */

    ACCOUNT_ERR_NO_BINDING_RXAC001(500102,"非法操作,当前操作用户没有绑定任何公司");

    /**
     * Holds the numeric code, e.g. 500002 for TOKEN_ERR_REDIS, while result holds the text.
     */
    private final int msg;

    private final String result;

    CodeMsg(int msg, String result) {
        this.msg = msg;
        this.result = result;
    }

    public int getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    /**
     * A new map is built on each call, so callers can change it without affecting the constant.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", getMsg());
        map.put("result", getResult());
        return map;
    }

    public JSONObject toJson() {
        return JSONObject.fromObject(this.toMap());
    }

    /**
     * Returns this code's JSON with "result" replaced by the given text; the second put overwrites
     * the first, and "msg" keeps the numeric code.
     */
    public JSONObject editMsg(String result) {
        JSONObject jsonObject = this.toJson();
        jsonObject.put("result", getMsg());
        jsonObject.put("result",result);
        return jsonObject;

    }

    @Override
    public String toString() {
        return "CodeMsg{" +
                "msg=" + msg +
                ", result='" + result + '\'' +
                '}';
    }
}
