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

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatServer {
    private static SocketIOServer running;

    /** Starts the server once per JVM (a second call keeps the running one). */
    public static synchronized void start(int port) {
        if (running != null) return;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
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
