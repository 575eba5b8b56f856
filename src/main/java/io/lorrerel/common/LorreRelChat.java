/*
 * Keeps one socket.io connection to the chat server whose URL is read from the string resource
 * "lorrerel_chat_url". setup() replaces any earlier socket and connects over websocket, passing
 * project, user, token, language and store in the query. It routes incoming "message" events
 * through Gson to the registered listener. send, join and leave check the SDK context, the
 * network, their argument and the socket's state before emitting, and return false at the first
 * failed check.
 */
package io.lorrerel.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton socket.io chat client. setup() must run before start, send, join or
 * leave can do anything.
 */
public class LorreRelChat {

    /**
     * Created when the class loads and handed out by getInstance.
     */
    private static final LorreRelChat ourInstance = new LorreRelChat();
    private Socket socket;
    /**
     * Converts LorreRelChatMessage to JSON for send and back from JSON for incoming "message"
     * events.
     */
    private Gson gson;
    private LorreRelChatListener listener;
    /**
     * Event names that join and leave emit with a {"channel": name} payload.
     */
    private final String EVENT_JOIN = "subscribe";
    private final String EVENT_LEAVE = "unsubscribe";
    private String baseUrl = "";

    public static LorreRelChat getInstance() {
        return ourInstance;
    }

    public LorreRelChat() {
        gson = new Gson();
    }

    /**
     * Needs LorreRel's application context, since the URL is read from resources through it. Each
     * call disconnects the current socket and builds a new one.
     */
    void setup(String projectId, String store, String lang) {
        LorreRelLog.d("setup - " + projectId + ", " + store + ", " + lang);
        Context context = LorreRel.getInstance().getApplicationContext();
        baseUrl = LorreRelUtils.getStringByRes(context, LorreRelUtils.getResourceId(context, "lorrerel_chat_url", "string", context.getPackageName()));

        LorreRelLog.d("LorreRelChat init - " + baseUrl);

        // 연결
        try {
            // Disconnects the previous socket, if any, before the field is replaced below.
            doDisconnect();

            IO.Options options = new IO.Options();
            options.upgrade = true;
            // Websocket only, with no polling fallback. Reconnection never gives up, waiting from
            // 1 s up to 5 s with 50% randomization between tries, and a connection attempt times
            // out after 20 s.
            options.transports = new String[]{"websocket"};
            options.reconnection = true;
            options.reconnectionAttempts = Integer.MAX_VALUE;
            options.reconnectionDelay = 1000;
            options.reconnectionDelayMax = 5000;
            options.randomizationFactor = 0.5;
            options.timeout = 20000;

            // Identity is passed as query parameters, so the member id and token must already be
            // set on LorreRel when setup runs.
            options.query = "projectId=" + projectId
                    + "&project_id=" + projectId
                    + "&platform=android"
                    + "&user_id=" + LorreRel.getInstance().getMemberId()
                    + "&name="
                    + "&language=" + lang
                    + "&image="
                    + "&token=" + LorreRel.getInstance().getToken()
                    + "&customField="
                    + "&store=" + store;

            LorreRelLog.d("LorreRelChat query - " + options.query);

            OkHttpClient okHttpClient =  new OkHttpClient.Builder().build();

            // These calls also change the process-wide defaults of the IO class, so later sockets
            // made without their own factories use this client too.
            IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
            IO.setDefaultOkHttpCallFactory(okHttpClient);
            options.callFactory = okHttpClient;
            options.webSocketFactory = okHttpClient;

            socket = IO.socket(baseUrl, options);

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LorreRelLog.d("connect - " + socket.id());
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // Disconnect and connect-error events may arrive without arguments; the
                        // catch absorbs the index error, so only events carrying a reason are
                        // logged.
                        if (args[0] != null)
                            LorreRelLog.i("disconnect - " + args[0]);
                    } catch (Exception e) {
                    }
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        if (args[0] != null)
                            LorreRelLog.i("connect_error - " + args[0]);
                    } catch (Exception e) {
                    }
                }
            }).on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // The payload must be a JSONObject whose "message" field holds the chat
                        // message; another type, a missing field or a Gson mismatch is logged and
                        // the message dropped.
                        Object message = args[0];
                        if (message != null) {
                            JSONObject json = (JSONObject) args[0];
                            LorreRelLog.d("message - " + json.toString());
                            // Messages that arrive before setListener has run are dropped.
                            if (listener != null)
                                listener.onMessage(gson.fromJson(json.opt("message").toString(), LorreRelChatMessage.class));
                        }
                    } catch (Exception e) {
                        LorreRelLog.e("receive message convert failed", e);
                    }
                }
            });

            // 소켓 연결
            doConnect();

        } catch (Exception e) {
            LorreRelLog.e("socket init failed", e);
        }
    }

    public void setListener(LorreRelChatListener listener) {
        LorreRelLog.d("setListener");
        this.listener = LorreRelUtils.checkNotNull(listener);
    }

    private void doConnect() {
        LorreRelLog.d("doConnect");
        // Connects only a socket that exists and is not yet connected; in every other case it just
        // logs.
        if (socket != null && socket.connected() == false) {
            socket.connect();
        } else {
            LorreRelLog.i("socket was not initiailized. ignored");
        }
    }

    private void doDisconnect() {
        LorreRelLog.d("doDisconnect");
        if (socket != null) {
            socket.disconnect();
        } else {
            LorreRelLog.i("socket was not initiailized. ignored");
        }
    }


    public void start() {
        doConnect();
    }

    public void stop() {
        doDisconnect();
    }

    /**
     * Returns false without emitting when the SDK has no context, the network is down, the message
     * is null or the socket is not connected, checked in that order. Once these pass it returns
     * true, and a JSON conversion error is only printed.
     */
    public boolean send(LorreRelChatMessage message) {
        LorreRelLog.d("send");

        LorreRel lorreRelInstance = LorreRel.getInstance();
        if (lorreRelInstance.getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return false;
        }

        if (LorreRelUtils.isConnectivity(lorreRelInstance.getApplicationContext()) == false) {
            LorreRelLog.w("Your network connection is poor");
            return false;
        }

        if (message == null) {
            LorreRelLog.d("message is null");
            return false;
        }

        if (socket != null && socket.connected()) {
        } else {
            LorreRelLog.w("socket is wrong");
            return false;
        }

        try {
            // The message goes through Gson and then org.json, so socket.io sends it as a JSON
            // object rather than a string.
            JSONObject object = new JSONObject(gson.toJson(message));
            socket.emit("message", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean join(String channel) {
        LorreRelLog.d("join");

        LorreRel lorreRelInstance = LorreRel.getInstance();
        if (lorreRelInstance.getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return false;
        }

        if (LorreRelUtils.isConnectivity(lorreRelInstance.getApplicationContext()) == false) {
            LorreRelLog.w("Your network connection is poor");
            return false;
        }

        if (TextUtils.isEmpty(channel)) {
            LorreRelLog.d("channel is empty");
            return false;
        }

        // Channel names are 4 to 256 letters, digits, "-" or "_": "room-01" passes, "abc" is too
        // short and "room 1" fails on the space.
        String regex = "(^[a-zA-Z0-9-_]{4,256}$)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(channel);
        if (matcher.matches()) {
        } else {
            LorreRelLog.d("invalid format. " + regex);
            return false;
        }

        if (socket != null && socket.connected()) {
        } else {
            LorreRelLog.w("socket is wrong");
            return false;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("channel", channel);

            socket.emit(EVENT_JOIN, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Same checks as join except the name format, so any non-empty name is sent.
     */
    public boolean leave(String channel) {
        LorreRelLog.d("leave");

        LorreRel lorreRelInstance = LorreRel.getInstance();
        if (lorreRelInstance.getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return false;
        }

        if (LorreRelUtils.isConnectivity(lorreRelInstance.getApplicationContext()) == false) {
            LorreRelLog.w("Your network connection is poor");
            return false;
        }

        if (TextUtils.isEmpty(channel)) {
            LorreRelLog.d("channel is empty");
            return false;
        }

        if (socket != null && socket.connected()) {
        } else {
            LorreRelLog.w("socket is wrong");
            return false;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("channel", channel);

            socket.emit(EVENT_LEAVE, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Inner, non-static class, so creating one needs a LorreRelChat instance; it holds a
     * banned-word list and a converted message, both starting empty.
     */
    public class BannedWord {
        JSONArray bannedWordList;
        String convertMessage;

        public BannedWord() {
            bannedWordList = new JSONArray();
            convertMessage = "";
        }

        public JSONArray getBannedWordList() {
            return bannedWordList;
        }

        public String getConvertMessage() {
            return convertMessage;
        }

        /**
         * Serializes both fields under the keys "bannedWordList" and "convertMessage".
         */
        public String buildJSONString() {
            JSONObject json = new JSONObject();
            try {
                json.put("bannedWordList", bannedWordList);
                json.put("convertMessage", convertMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
}
