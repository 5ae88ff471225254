package com.garvatia.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * A guarded handler that waits until the test releases it, so that a second submit arrives while it runs.
 */
@Controller
public class SlowController {

    static final CountDownLatch ENTERED = new CountDownLatch(1);

    static final CountDownLatch RELEASE = new CountDownLatch(1);

    static final AtomicInteger RUNS = new AtomicInteger();

    @TokenLimit
    @RequestMapping("/order/slow")
    @ResponseBody
    public Object slow() throws InterruptedException {
        RUNS.incrementAndGet();
        ENTERED.countDown();
        RELEASE.await(2, TimeUnit.SECONDS);
        return "done";
    }
}
