package com.garvatia.core.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.UrlPathHelper;

public class PathUtil {

    /**
     * The request's path inside the application, without context path and query string, e.g.
     * "/order/save": the same text a client passes as targerPath to creatToken.
     */
    public static String getRequestUrl(HttpServletRequest request) {
        return UrlPathHelper.defaultInstance.getPathWithinApplication(request);
    }
}
