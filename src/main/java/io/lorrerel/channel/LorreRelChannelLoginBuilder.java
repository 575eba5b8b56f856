/*
 * Holds the options for the channel login dialog: which channel types to offer and whether to show
 * the logo. The nested PALETTE maps each channel type to the button title, background color, text
 * color and logo drawable. LorreRelChannelLoginDialog uses a fresh PALETTE per lookup, first to
 * drop types without a palette and again to style each button.
 */
package io.lorrerel.channel;

import io.lorrerel.common.LorreRelUtils;

import java.util.ArrayList;

public class LorreRelChannelLoginBuilder {
    /**
     * Stored by reference and may be null; the dialog treats null as an empty list and skips types
     * with no palette.
     */
    private ArrayList<LorreRelChannelType> channelList;
    /**
     * Off unless setShowLogo(true) is called, so the dialog keeps the logo view GONE by default.
     */
    private boolean showLogo   = false;

    public LorreRelChannelLoginBuilder(ArrayList<LorreRelChannelType> channelList) {
        this.channelList = channelList;
    }

    public ArrayList<LorreRelChannelType> getChannelList() {
        return channelList;
    }

    /**
     * Returns this so calls can be chained, unlike setShowLogo, which returns void.
     */
    public LorreRelChannelLoginBuilder setChannelList(ArrayList<LorreRelChannelType> channelList) {
        this.channelList = channelList;
        return this;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    @Override
    public String toString() {
        return "LorreRelChannelLoginBuilder{" +
                "channelList=" + channelList +
                ", showLogo=" + showLogo +
                '}';
    }

    /**
     * Mutable holder: a new instance has an empty title and zero colors and id until getPalette
     * fills them in.
     */
    public static class PALETTE {
        public String title;
        public int bgColor;
        public int textColor;
        public int resId;

        public PALETTE() {
            this.title      = "";
            this.bgColor    = 0;
            this.textColor  = 0;
            this.resId      = 0;
        }

        /**
         * Writes this instance's fields and returns this, or returns null for any type without a
         * case below, so a null result tells the dialog to skip that type. Colors are ARGB ints,
         * so the 0xff in the top byte makes them opaque. Titles come from string resources at call
         * time. A null type makes the enum switch throw NullPointerException.
         */
        public PALETTE getPalette(LorreRelChannelType type) {
            switch (type) {
                case GUEST:
                    title		= LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.login_guest);
                    bgColor 	= 0xffffffff;
                    textColor 	= 0xff000000;
                    resId 		= io.lorrerel.channel.R.drawable.logo_guest;
                    break;
                case GOOGLE:
                    title		= LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.login_google);
                    bgColor 	= 0xffffffff;
                    textColor 	= 0xff000000;
                    resId 		= io.lorrerel.channel.R.drawable.logo_google;
                    break;
                case FACEBOOK:
                    title		= LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.login_facebook);
                    bgColor 	= 0xff1877f2;
                    textColor 	= 0xffffffff;
                    resId 		= io.lorrerel.channel.R.drawable.logo_facebook;
                    break;
                case NAVER:
                    title		= LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.login_naver);
                    bgColor 	= 0xffffffff;
                    textColor 	= 0xff000000;
                    resId 		= io.lorrerel.channel.R.drawable.logo_naver;
                    break;
                case LINE:
                    title		= LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.login_line);
                    bgColor 	= 0xff00c300;
                    textColor 	= 0xffffffff;
                    resId 		= io.lorrerel.channel.R.drawable.logo_line;
                    break;
                case TWITTER:
                    title		= LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.login_twitter);
                    bgColor 	= 0xffffffff;
                    textColor 	= 0xff000000;
                    resId 		= io.lorrerel.channel.R.drawable.logo_twitter;
                    break;
                case APPLE:
                    title		= LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.login_apple);
                    bgColor 	= 0xffffffff;
                    textColor 	= 0xff000000;
                    resId 		= io.lorrerel.channel.R.drawable.logo_apple;
                    break;
                // Fields stay at their defaults here, but callers only check the null return.
                default:
                    return null;
            }
            return this;
        }
    }
}
