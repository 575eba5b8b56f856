package io.lorrerel.channel.oauth;

import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelWebLoginChannel;

/** OAuth login: the platform server's web login for the provider "oauth". */
public class LorreRelOAuth extends LorreRelWebLoginChannel {
    public LorreRelOAuth() {
        // Only the channel type is set here; the provider comes from it.
        super(LorreRelChannelType.OAUTH);
    }
}
