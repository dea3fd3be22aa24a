/*
 * Three tests against library code the app carries. Gateway is a loopback HttpServer that records
 * each request as "operation-or-path user-agent body" and answers from a FIFO queue. One test
 * checks the User-Agent that the app's requests carry after login. One points a client at the
 * gateway and checks the report and error-log calls with their answers. One checks that the task
 * queue runs tasks in submit order on one worker thread and survives a throwing task.
 */
package com.alipay;

import com.alipay.apmobilesecuritysdk.g.b;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.model.youqu.AppTestBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import module.okhttp3.internal.Version;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Library parts the app carries: the security RPC client, the task queue, OkHttp's User-Agent. */
public class LibraryPartsTest extends AppTestBase {

    /** A server on loopback that records each request (Operation-Type or path, User-Agent, body) and answers from the queue. */
    static class Gateway implements HttpHandler {
        /**
         * Synchronized because the handler runs on a server thread while the test thread reads.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Answers queued by the test are used in order, one per request.
         */
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server;

        Gateway(int port) throws Exception {
            // A backlog of 0 takes the system default. Port 0 picks a free port, which the second
            // test reads back through getAddress.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this);
            server.start();
        }

        @Override
        public void handle(HttpExchange ex) {
            try {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the body one byte at a time until end of stream.
                for (int c; (c = in.read()) != -1; ) body.write(c);
                // Requests with an Operation-Type header are recorded under it; all others under
                // their URL path.
                String op = ex.getRequestHeaders().getFirst("Operation-Type");
                got.add((op != null ? op : ex.getRequestURI().getPath()) + " " + ex.getRequestHeaders().getFirst("User-Agent") + " " + body.toString("UTF-8"));
                // An empty queue answers "{}". A queued "" becomes a 500 with no body (length -1),
                // so tests can simulate a failed call.
                byte[] out = (answers.isEmpty() ? "{}" : answers.remove(0)).getBytes("UTF-8");
                ex.sendResponseHeaders(out.length == 0 ? 500 : 200, out.length == 0 ? -1 : out.length);
                ex.getResponseBody().write(out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                // Closing in finally ends the exchange even when recording fails.
                ex.close();
            }
        }
    }

    @Test
    public void userAgentOfTheAppsRequests() throws Exception {
        // The stub backend is stopped and a gateway bound on a fixed port; the test then waits for
        // login's requests to reach it.
        BackendServer.stop();
        final Gateway backend = new Gateway(18931);
        // Version.userAgent() is built from this property. It is cleared in finally so later tests
        // see the default.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Android 15)");
        try {
            login();
            // Polls until at least one request has arrived.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !backend.got.isEmpty();
                }
            });
            // the agent goes out URL-encoded, as Version.userAgent() gives it
            assertEquals("Dalvik%2F2.1.0+%28Linux%3B+Android+15%29", Version.userAgent());
            // Every recorded request is checked. The spaces around the agent match the field
            // boundaries in the recorded line.
            for (String request : backend.got) assertTrue(request, request.contains(" Dalvik%2F2.1.0+%28Linux%3B+Android+15%29 "));
        } finally {
            System.clearProperty("http.agent");
            backend.server.stop(0);
        }
    }

    @Test
    public void reportsAndBugTracksGoToTheGateway() throws Exception {
        // Port 0 lets the system choose a free port.
        Gateway gw = new Gateway(0);
        try {
            // The client is pointed at the gateway's actual port with the /mgw.htm path.
            com.alipay.b.a.a.c.b client = com.alipay.b.a.a.c.b.a(app, "http://127.0.0.1:" + gw.server.getAddress().getPort() + "/mgw.htm");
            DataReportRequest request = new DataReportRequest();
            request.bizType = "1";
            // Queued before the call, which consumes it.
            gw.answers.add("{\"success\":true,\"resultCode\":\"APPROVED\"}");
            DataReportResult result = client.a(request);
            assertTrue(result.success);
            assertEquals("APPROVED", result.resultCode);
            // The first recorded request must carry the report operation type and a JSON body
            // containing bizType "1".
            assertTrue(gw.got.get(0), gw.got.get(0).startsWith("alipay.security.device.data.report ") && gw.got.get(0).contains("\"bizType\":\"1\""));
            // a failed call still answers: a failed result
            gw.answers.add("");
            // The empty answer made the gateway send a 500, and the call is expected to return a
            // failed result rather than throw.
            result = client.a(request);
            assertFalse(result.success);
            assertTrue(result.resultCode.startsWith("static data rpc upload error"));

            gw.answers.add("{\"success\":true}");
            // got index 2 is the third request. The check is that the literal text "crash" does
            // not appear in what was sent.
            assertTrue(client.a("crash in ChatPresenter"));
            String sent = gw.got.get(2);
            assertTrue(sent, sent.startsWith("alipay.security.errorLog.collect ") && !sent.contains("crash"));
            gw.answers.add("{\"success\":false}");
            // A success:false answer and a 500 are both expected to give false.
            assertFalse(client.a("crash again"));
            gw.answers.add("");
            assertFalse(client.a("crash once more"));
            // blank info isn't sent
            assertFalse(client.a("  "));
            // Five requests in total: two reports and three error logs. The blank call added none.
            assertEquals(5, gw.got.size());
        } finally {
            gw.server.stop(0);
        }
    }

    @Test
    public void queuedTasksRunInOrderOnOneWorker() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        // gate holds all three tasks until each has been queued, so the recorded order reflects
        // the queue and not submit timing.
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(3);
        final CountDownLatch later = new CountDownLatch(1);
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            b.a().a(new Runnable() {
                @Override
                public void run() {
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // Records the task number and the id of the thread that ran it.
                    ran.add(n + " " + Thread.currentThread().getId());
                    done.countDown();
                    // Task 2 throws after counting down, so task 3's entry is what shows the queue
                    // kept running.
                    if (n == 2) throw new IllegalStateException("task 2 fails");
                }
            });
        }
        gate.countDown();
        // the failing task 2 doesn't stop the queue
        assertTrue(done.await(5, TimeUnit.SECONDS));
        String worker = ran.get(0).split(" ")[1];
        // Brackets are stripped from the list's toString, giving a form like "1 57, 2 57, 3 57"
        // where every id is the same.
        assertEquals("1 " + worker + ", 2 " + worker + ", 3 " + worker, ran.toString().replaceAll("[\\[\\]]", ""));
        // The worker is not the test thread, so tasks run asynchronously.
        assertFalse(worker.equals(String.valueOf(Thread.currentThread().getId())));
        // once the queue has drained, a new task still runs
        Thread.sleep(100);
        b.a().a(new Runnable() {
            @Override
            public void run() {
                later.countDown();
            }
        });
        assertTrue(later.await(5, TimeUnit.SECONDS));
    }
}
