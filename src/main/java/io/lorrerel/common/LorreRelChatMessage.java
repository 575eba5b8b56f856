package io.lorrerel.common;

/**
 * A chat message as it travels on the chat socket: Gson maps the fields by their names, so each field name is the
 * JSON key (the identity keys are those of the chat handshake query).
 */
public class LorreRelChatMessage {
    private String channel;
    private String user_id;
    private String name;
    private String message;
}
