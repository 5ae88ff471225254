/*
 * Drives the TokenLimit guard end to end through MockMvc with a live Redis. Each test gets a token
 * from /creatToken for a target path and the shared mock session, then submits guarded requests
 * with it and checks the top-level "msg" code. The cases cover a missing token, reuse, a stale
 * token, a throwing handler, and two submits overlapping in time.
 */
package com.garvatia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class TokenAopTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private StringRedisTemplate redis;

    /**
     * JUnit Jupiter builds a new instance per test method by default, so each test has its own
     * session id and so its own Redis keys.
     */
    private final MockHttpSession session = new MockHttpSession();

    /**
     * Reads the token from "data.token" in the success JSON that /creatToken returns for this path
     * and session.
     */
    private String issue(String path) throws Exception {
        String body = mockMvc.perform(get("/creatToken").session(session).param("targerPath", path))
                .andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.data.token");
    }

    /**
     * Returns the actions so a caller can add checks beyond the code.
     */
    private ResultActions save(String token, int msg) throws Exception {
        return mockMvc.perform(get("/order/save").session(session).param("item", "book").param("token", token))
                .andExpect(jsonPath("$.msg").value(msg));
    }

    @Test
    void refusesMissingToken() throws Exception {
        // With no token parameter the handler does not run and the answer carries 500001.
        mockMvc.perform(get("/order/save").session(session)).andExpect(jsonPath("$.msg").value(500001));
    }

    @Test
    void letsIssuedTokenThroughOnce() throws Exception {
        String token = issue("/order/save");
        save(token, 200).andExpect(jsonPath("$.data.item").value("book"));
        // A second submit with the same token gets 500002, so one successful pass spends it.
        save(token, 500002);
    }

    @Test
    void onlyLatestTokenPasses() throws Exception {
        String first = issue("/order/save");
        // Both issues share one key, built from path and session id, so the second overwrites the
        // first.
        String latest = issue("/order/save");
        save(first, 500003);
        // Refusing the stale token with 500003 did not spend the latest one.
        save(latest, 200);
    }

    @Test
    void failingHandlerKeepsToken() throws Exception {
        for (String path : new String[] {"/order/fail", "/order/failChecked"}) {
            String token = issue(path);
            // The handler's exception escapes perform, so assertThrows sees it.
            assertThrows(Exception.class, () -> mockMvc.perform(get(path).session(session).param("token", token)));
            String key = "TOKEN:" + path + ":" + session.getId();
            assertEquals(token, redis.opsForValue().get(key));
            // The token is still stored with a time to live, so the client can retry after a
            // failure.
            assertTrue(redis.getExpire(key) > 0);
        }
    }

    @Test
    void concurrentSubmitRunsHandlerOnce() throws Exception {
        String token = issue("/order/slow");
        // The first submit runs on its own thread and blocks inside the handler until RELEASE
        // opens, or for at most two seconds.
        Future<ResultActions> first = Executors.newSingleThreadExecutor()
                .submit(() -> mockMvc.perform(get("/order/slow").session(session).param("token", token)));
        SlowController.ENTERED.await();
        // Sent while the first request is still inside the handler, so a 500002 here shows the
        // token is claimed before the handler runs.
        mockMvc.perform(get("/order/slow").session(session).param("token", token))
                .andExpect(jsonPath("$.msg").value(500002));
        SlowController.RELEASE.countDown();
        first.get();
        // The latches are one-shot statics, so this scenario works only once per JVM.
        assertEquals(1, SlowController.RUNS.get());
    }
}
