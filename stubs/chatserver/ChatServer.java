/*
 * Stand-in for the LorreRel chat server (socket.io), which can't be had here. netty-socketio serves the protocol of the
 * SDK's client (socket.io-client 2.1.2, websocket transport) on 127.0.0.1 at the port of the lorrerel_chat_url string.
 * A socket joins a channel with "subscribe" and leaves it with "unsubscribe" ({"channel": ...}); each "message" goes to
 * every socket joined to its channel as {"message": <the message>}, with user_id and name from the sender's connection
 * query. PlatformServer.start() starts it.
 */
package chatserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServer {
    private static SocketIOServer running;

    /** Starts the server once per JVM (a second call keeps the running one). */
    public static synchronized void start() throws Exception {
        if (running != null) return;
        Matcher url = Pattern.compile("name=\"lorrerel_chat_url\">http://127\\.0\\.0\\.1:(\\d+)").matcher(new String(
                Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "src/main/res/values/strings.xml")), StandardCharsets.UTF_8));
        if (!url.find()) throw new IllegalStateException("lorrerel_chat_url is not a loopback url");
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(Integer.parseInt(url.group(1)));
        config.setTransports(Transport.WEBSOCKET);
        config.getSocketConfig().setReuseAddress(true); // a run right after another binds the port again
        SocketIOServer server = new SocketIOServer(config);
        // a channel is the room "channel:<name>", apart from the rooms the library puts each socket in
        server.addEventListener("subscribe", Map.class, (client, data, ack) -> client.joinRoom("channel:" + data.get("channel")));
        server.addEventListener("unsubscribe", Map.class, (client, data, ack) -> client.leaveRoom("channel:" + data.get("channel")));
        server.addEventListener("message", Map.class, (client, data, ack) -> {
            @SuppressWarnings("unchecked") Map<String, Object> message = new LinkedHashMap<>(data);
            message.put("user_id", client.getHandshakeData().getSingleUrlParam("user_id"));
            message.put("name", client.getHandshakeData().getSingleUrlParam("name"));
            server.getRoomOperations("channel:" + data.get("channel")).sendEvent("message", Collections.singletonMap("message", message));
        });
        server.start();
        running = server;
    }
}
