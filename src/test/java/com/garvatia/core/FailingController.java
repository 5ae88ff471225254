package com.garvatia.core;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Guarded handlers that throw, for the test that the token then stays usable.
 */
@Controller
public class FailingController {

    @TokenLimit
    @RequestMapping("/order/fail")
    public String fail() {
        throw new IllegalStateException("fails");
    }

    @TokenLimit
    @RequestMapping("/order/failChecked")
    public String failChecked() throws Exception {
        throw new Exception("fails");
    }
}
