package io.lorrerel.channel.naver;

import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelWebLoginChannel;

/** Naver login: the platform server's web login for the provider "naver". */
public class LorreRelNaver extends LorreRelWebLoginChannel {
    public LorreRelNaver() {
        // Only the channel type is set here; the provider comes from it.
        super(LorreRelChannelType.NAVER);
    }
}
