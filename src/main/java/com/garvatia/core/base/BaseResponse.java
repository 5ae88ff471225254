package com.garvatia.core.base;

import com.garvatia.core.state.CodeMsg;

import net.sf.json.JSONObject;

/**
 * Answers in the CodeMsg shape {"msg": code, "result": text} for the controllers extending it.
 */
public class BaseResponse {

    /**
     * CodeMsg.SUCCEED with the given data under "data".
     */
    public JSONObject getSucJson(JSONObject data) {
        JSONObject jsonObject = CodeMsg.SUCCEED.toJson();
        jsonObject.put("data", data);
        return jsonObject;
    }

    /**
     * CodeMsg.ERROR, i.e. {"msg":500,"result":"error"}.
     */
    public JSONObject getFalJson() {
        return CodeMsg.ERROR.toJson();
    }
}
