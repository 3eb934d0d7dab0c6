package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.socket.client.IO;
import io.socket.client.Socket;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stub server answers a login, the inbox with the token, and relays a sent message to another user's socket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StubServerTest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient http = new OkHttpClient();

    @Test
    public void loginReadsConversationsAndRelaysMessagesToSockets() throws Exception {
        try (StubServer server = StubServer.start(0)) {
            Response refused = call(server.apiUrl() + "auth/login", null, "{\"mobile\":\"9876543210\",\"password\":\"wrong\"}");
            assertEquals(401, refused.code());
            assertEquals("wrong_password", new JSONObject(refused.body().string()).getString("error"));

            String atul = login(server, "+91 98765 43210", "atul@123");
            String priya = login(server, "9876500001", "priya@123");
            JSONArray chats = new JSONObject(call(server.apiUrl() + "conversations", atul, null).body().string()).getJSONArray("data");
            assertEquals(100, chats.getJSONObject(0).getLong("id"));
            assertEquals(2, chats.getJSONObject(0).getInt("unreadCount"));

            BlockingQueue<JSONObject> received = new ArrayBlockingQueue<>(10);
            IO.Options options = IO.Options.builder().setAuth(Map.of("token", atul)).build();
            Socket socket = IO.socket(server.baseUrl(), options);
            socket.on("session:ready", a -> received.add((JSONObject) a[0]));
            socket.on("message:new", a -> received.add((JSONObject) a[0]));
            socket.connect();
            try {
                assertNotNull("socket session", received.poll(30, TimeUnit.SECONDS));
                Response sent = call(server.apiUrl() + "conversations/200/messages", priya, "{\"type\":\"text\",\"body\":\"See you at 10\"}");
                assertEquals(200, sent.code());
                JSONObject event = received.poll(30, TimeUnit.SECONDS);
                assertNotNull("message:new", event);
                assertEquals(200, event.getLong("conversationId"));
                JSONObject message = event.getJSONObject("message");
                assertEquals("See you at 10", message.getString("body"));
                assertEquals("Priya Verma", message.getJSONObject("sender").getString("name"));
                assertTrue(message.getLong("id") > 0);
            } finally {
                socket.close();
            }
        }
    }

    private String login(StubServer server, String mobile, String password) throws Exception {
        String body = call(server.apiUrl() + "auth/login", null,
            "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}").body().string();
        return new JSONObject(body).getJSONObject("data").getString("token");
    }

    private Response call(String url, String token, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(url);
        if (token != null) b.header("Authorization", "Bearer " + token);
        if (json != null) b.post(RequestBody.create(json, JSON));
        return http.newCall(b.build()).execute();
    }
}
