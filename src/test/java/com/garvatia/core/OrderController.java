package com.garvatia.core;

import com.garvatia.core.base.BaseResponse;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Example caller: a handler guarded by TokenLimit that answers with what it was sent.
 */
@Controller
public class OrderController extends BaseResponse {

    @TokenLimit
    @RequestMapping("/order/save")
    @ResponseBody
    public JSONObject save(String item) {
        JSONObject rs = new JSONObject();
        rs.put("item", item);
        return getSucJson(rs);
    }
}
