/*
 * Checks that /creatToken stores a fresh UUID token in Redis under a key made from "TOKEN:", the
 * target path and the session id, with a time to live. It also checks that a request without a
 * target path gets the plain error body.
 */
package com.garvatia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.jayway.jsonpath.JsonPath;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class TokenControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private StringRedisTemplate redis;

    @Test
    void issuesTokenIntoRedisForPathAndSession() throws Exception {
        MockHttpSession session = new MockHttpSession();
        String body = mockMvc.perform(get("/creatToken").session(session).param("targerPath", "/order/save"))
                .andReturn().getResponse().getContentAsString();

        assertEquals(200, (int) JsonPath.read(body, "$.msg"));
        assertEquals("/order/save", JsonPath.read(body, "$.data.targerPath"));
        String token = JsonPath.read(body, "$.data.token");
        // Throws IllegalArgumentException and fails the test unless the token is UUID text.
        UUID.fromString(token);
        String key = "TOKEN:/order/save:" + session.getId();
        assertEquals(token, redis.opsForValue().get(key));
        long ttl = redis.getExpire(key, TimeUnit.SECONDS);
        // The key's time to live must be positive and at most thirty minutes.
        assertTrue(ttl > 0 && ttl <= 30 * 60);
    }

    @Test
    void refusesWithoutTargetPath() throws Exception {
        // Strict matching means the body must be exactly the error pair, with no "data" field.
        mockMvc.perform(get("/creatToken"))
                .andExpect(content().json("{\"msg\":500,\"result\":\"error\"}", true));
    }
}
