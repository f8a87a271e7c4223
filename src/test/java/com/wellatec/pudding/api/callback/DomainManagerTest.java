/*
 * Points DomainManager at a local HTTP server that answers every request with 404 and counts the
 * requests. After one call to requestDomainURL, it waits up to 1.5 seconds for a second request.
 * The test then expects exactly one, so a failure does not trigger an immediate retry.
 */
package com.wellatec.pudding.api.callback;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.wellatec.pudding.ui.AppStart;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A domain file that cannot be had is asked for once, not again at once from its own failure. */
@RunWith(RobolectricTestRunner.class)
public class DomainManagerTest {

    @Test
    public void failedDomainRequestWaitsInsteadOfAskingAgain() throws Exception {
        AppStart.start();
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer missing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        missing.createContext("/", exchange -> {
            asked.incrementAndGet();
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        missing.start();
        try {
            DomainManager.domainUrl = "http://127.0.0.1:" + missing.getAddress().getPort() + "/domain.json";
            DomainManager.requestDomainURL();
            long until = System.currentTimeMillis() + 1500;
            // The wait ends early if a second request arrives, or once 1500 ms have passed.
            AppStart.waitFor(() -> asked.get() > 1 || System.currentTimeMillis() > until);
            assertEquals(1, asked.get());
        } finally {
            missing.stop(0);
        }
    }
}
