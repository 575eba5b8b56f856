package io.lorrerel.common;

/**
 * A chat message as it travels on the chat socket: Gson maps the fields by their names, so each field name is the
 * JSON key (the identity keys are those of the chat handshake query).
 */
public class LorreRelChatMessage {
    private String channel;
    /**
     * The snake case is the JSON key; renaming this field breaks the Gson mapping.
     */
    private String user_id;
    private String name;
    private String message;

    /** A message for a game to send to a channel; the chat server adds the sender's user id and name. */
    public LorreRelChatMessage(String channel, String message) {
        this.channel = channel;
        this.message = message;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Null on a message built with the two-argument constructor.
     */
    public String getUserId() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
