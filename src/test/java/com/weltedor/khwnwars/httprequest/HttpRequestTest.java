/*
 * Runs HttpRequest's JSON GET and POST helpers against a local GameServer under Robolectric. Each
 * test points the khwnwars.server property at the server's address and expects requests to reach
 * it whatever host the URL names. It then idles the main looper through await until the listener
 * has stored a JSONObject reply or an error string.
 */
package com.weltedor.khwnwars.httprequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private GameServer server;
    private final List<Object> replies = new CopyOnWriteArrayList<>();
    private final RequestResponseJSONListaner listener = new RequestResponseJSONListaner() {
        @Override
        public void onResponse(JSONObject response) {
            replies.add(response);
        }

        @Override
        public void onError(String response) {
            replies.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0);
        System.setProperty("khwnwars.server", server.address());
    }

    @After
    public void tearDown() {
        // Cleared so that code run after this test does not target the closed server.
        System.clearProperty("khwnwars.server");
        server.close();
    }

    /** Volley delivers on the main looper, so it is idled while waiting, for five seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms bound the wait near five seconds; on timeout it returns quietly and
        // the assertions that follow fail instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Queued deliveries on the main looper run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postSendsTheMapToTheSettingsServerAndGetsItsJson() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("player_id", "7");
        HttpRequest.requestJsonPost("https://81.game.app.example/gameApi/inGamePayments.php?method=a", data, listener);
        await(() -> !replies.isEmpty());

        assertEquals("ok", ((JSONObject) replies.get(0)).getString("status"));
        // The query part of the URL arrives unchanged and the map arrives as a JSON body.
        assertEquals("method=a", server.requests.get(0).query());
        assertEquals("7", new JSONObject(server.requests.get(0).body()).getString("player_id"));
    }

    @Test
    public void getReceivesTheJsonReply() throws Exception {
        HttpRequest.requestJsonGet("https://81.payments.example/gameApi/inGamePayments.php", new HashMap<>(), listener);
        await(() -> !replies.isEmpty());

        assertEquals("ok", ((JSONObject) replies.get(0)).getString("status"));
    }

    @Test
    public void failedRequestReachesOnErrorWithTheErrorText() throws Exception {
        HttpRequest.requestJsonPost("https://81.payments.example/missing", new HashMap<>(), listener);
        await(() -> !replies.isEmpty());

        // Volley's ClientError, used for 4xx replies, reaches onError as its string form.
        assertEquals("com.android.volley.ClientError", replies.get(0));
    }
}
