package io.lorrerel.common;

import org.json.JSONObject;

/** A game character's record for the server (keys as the game names them, lower-cased by the bridge). */
public class LorreRelSendLogCharacter extends JSONObject {
    /** What the server needs to file a character: its player, its game server and its name. */
    static final String[] REQUIRED_KEYS = {"player_id", "server_id", "name"};
}
