package io.lorrerel.channel.line;

import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelWebLoginChannel;

/** LINE login: the platform server's web login for the provider "line". */
public class LorreRelLine extends LorreRelWebLoginChannel {
    public LorreRelLine() {
        // Only the channel type is set here; the provider comes from it.
        super(LorreRelChannelType.LINE);
    }
}
