/*
 * Checks the JSON shape CodeMsg produces: "msg" holds the numeric code and "result" the text, with
 * editMsg swapping only the text.
 */
package com.garvatia.core.state;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class CodeMsgTest {

    @Test
    void editMsgKeepsCodeAndReplacesText() {
        JSONObject json = CodeMsg.ERR_PARAM.editMsg("bad item");
        assertEquals(500001, json.getInt("msg"));
        assertEquals("bad item", json.getString("result"));
    }

    @Test
    void toJsonHoldsMsgAndResultOnly() {
        // No other keys, such as "data", may appear.
        assertEquals(Set.of("msg", "result"), CodeMsg.TOKEN_ERR_REDIS.toJson().keySet());
    }
}
