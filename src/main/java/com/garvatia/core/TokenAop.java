/*
 * Guards methods marked with TokenLimit against repeat submission by requiring a one-use token.
 * Around each such call it reads the request's token parameter and looks up the value stored in
 * Redis under a key built from the request URL and session id. A blank parameter, a missing key or
 * a mismatch returns a CodeMsg JSON error instead of running the method. On a match the key is
 * deleted before the method runs, so the next submit needs a freshly issued token.
 */
package com.garvatia.core;

import com.garvatia.core.state.CodeMsg;
import com.garvatia.core.util.PathUtil;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class TokenAop {

    /**
     * Spring injects a proxy that resolves to the current thread's request, so this singleton
     * aspect reads each call's own parameters and session.
     */
    @Autowired
    private HttpServletRequest request;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;


    private static final Logger LOGGER = LoggerFactory.getLogger(TokenAop.class);

    private static final String TOKEN_PREFIX = "TOKEN:";


    @Around(value = "@annotation(tokenLimit)")
    @SuppressWarnings("unchecked")
    public Object preHandle(ProceedingJoinPoint pjp, TokenLimit tokenLimit) throws Throwable {

        Object result = null;

        String requestURI = PathUtil.getRequestUrl(request);
        String token = request.getParameter("token");

        // A blank token is rejected before any Redis lookup.
        if (StringUtils.isBlank(token)) {
            LOGGER.info("防止重复提交验证器,验证结果 [token:{}]", token);
            return CodeMsg.ERR_PARAM.toJson();
        }

        String redisToken = null;
        String KEY = getRedisKey(requestURI);


        try {
            // When the key is absent, get returns null and replace throws, which the catch below
            // turns into TOKEN_ERR_REDIS; double quotes are stripped so a quoted form of the
            // stored UUID still equals the parameter.
            redisToken = redisTemplate.opsForValue().get(KEY).replace("\"", "");
        } catch (NullPointerException e) {
            LOGGER.info("防止重复提交验证器,验证结果: [token:{}]  {}",
                    "令牌不存在,请重新获取", KEY);

            return CodeMsg.TOKEN_ERR_REDIS.toJson();
        }

        if (!token.equals(redisToken)) {
            LOGGER.info("防止重复提交验证器,验证结果: [token:{}]", "令牌输入有误或已过期,请重新验证");
            return CodeMsg.TOKEN_ERR_EXAMINE.toJson();
        }

        // Only the request that deletes the key runs the method, so a concurrent or repeat submit
        // finds no key. A thrown exception puts the token back for the time it had left.
        Long expire = redisTemplate.getExpire(KEY);
        if (!Boolean.TRUE.equals(redisTemplate.delete(KEY))) {
            return CodeMsg.TOKEN_ERR_REDIS.toJson();
        }
        try {
            result = pjp.proceed();
            postHandle(tokenLimit);
        } catch (Throwable e) {
            // setIfAbsent keeps any token issued for the same key while the method ran; getExpire
            // reports seconds, matching the unit passed here.
            redisTemplate.opsForValue().setIfAbsent(KEY, redisToken, expire, TimeUnit.SECONDS);
            // Runtime exceptions propagate wrapped, other throwables as they are.
            if (e instanceof RuntimeException) {
                throw new RuntimeException(e);
            } else {
                throw e;
            }
        }
        return result;
    }


    /**
     * Called only after the advised method returns; it rebuilds the same key from the current
     * request and deletes it.
     */
    public void postHandle(TokenLimit tokenLimit)
            throws Exception {
        // 清除 Token
        String token = request.getParameter("token");
        if (token != null) {

            String requestURI = PathUtil.getRequestUrl(request);
            String KEY = getRedisKey(requestURI);

            LOGGER.info("消费Token令牌 地址:{} ", requestURI);
            // 清除 Token
            redisTemplate.delete(KEY);
        }

    }

    /**
     * Must match the layout TokenController writes, e.g. URL "/order/save" in session "abc" gives
     * "TOKEN:/order/save:abc".
     */
    private String getRedisKey(String requestURI) {
        return TOKEN_PREFIX + requestURI + ":" + request.getSession().getId();
    }


}
