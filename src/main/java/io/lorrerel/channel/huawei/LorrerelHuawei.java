package io.lorrerel.channel.huawei;

import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelWebLoginChannel;

/** Huawei login: the platform server's web login for the provider "huawei". */
public class LorrerelHuawei extends LorreRelWebLoginChannel {
    public LorrerelHuawei() {
        // Only the channel type is set here; the provider comes from it.
        super(LorreRelChannelType.HUAWEI);
    }
}
