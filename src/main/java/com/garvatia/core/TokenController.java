/*
 * Issues the one-use tokens that TokenAop checks. creatToken stores a random UUID in Redis for 30
 * minutes under a key of prefix, target path and session id, then returns the token and path as
 * success JSON.
 */
package com.garvatia.core;

import com.garvatia.core.base.BaseResponse;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description:此接口为生成 令牌 接口
 */
@Controller
public class TokenController extends BaseResponse {

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    /**
     * Must equal TokenAop's key prefix, or issued tokens are never found.
     */
    private static final String TOKEN = "TOKEN:";


    @RequestMapping("/creatToken")
    @ResponseBody
    public JSONObject creatToken(HttpSession session,String targerPath) {

        // Without a path no key can be built, so a failure JSON is returned.
        if (targerPath != null) {
            String KEY = TOKEN + targerPath + ":" + session.getId();
            String VALUE = UUID.randomUUID().toString();
            // set overwrites any earlier token for the same path and session, so only the newest
            // one validates.
            redisTemplate.opsForValue().set(KEY, VALUE, 30L, TimeUnit.MINUTES);
            JSONObject rs = new JSONObject();
            rs.put("token", VALUE);
            rs.put("targerPath", targerPath);
            return getSucJson(rs);
        } else {
            return getFalJson();
        }
    }
}
