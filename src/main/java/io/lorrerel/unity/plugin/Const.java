/*
 * Collects the constants the Unity bridge shares: class-name strings for library checks, ad type
 * keys, locale codes, request codes, and enums for login and ad types. Bridge classes implement
 * this interface to use the constants without qualifying them.
 */
package io.lorrerel.unity.plugin;

public interface Const {
    /**
     * Class-name strings passed to Common.isUseLibrary in LorreRelSDK and LorreRelSDKActivity to
     * decide whether an optional module is enabled.
     */
    String LIB_LORREREL_SIGN_GOOGLE = "io.lorrerel.channel.google.signin.LorreRelGoogleSignin";
    String LIB_LORREREL_SIGN_GOOGLE_PLAY = "io.lorrerel.channel.google.playgame.LorreRelGooglePlaygame";
    String LIB_LORREREL_AD_IGAW = "io.lorrerel.ad.igaworks.LorreRelAdIgaworks";
    String LIB_LORREREL_AD = "io.lorrerel.ad.LorreRelAd";
    /**
     * Keys matched by the switch in LorreRelSDK.SDK.addAd; they are compile-time constants so they
     * can serve as case labels.
     */
    String AD_ADJUST = "AD_ADJUST";
    String AD_FACEBOOK = "AD_FACEBOOK";
    String LIB_LORREREL_AD_ADJUST = "io.lorrerel.ad.adjust.LorreRelAdAdjust";
    String LIB_LORREREL_AD_FACEBOOK = "io.lorrerel.ad.facebook.LorreRelAdFacebook";
    String LIB_LORREREL_LOGGER = "io.lorrerel.logger.LorreRelLogger";
    String LIB_LORREREL_SIGN_FACEBOOK = "io.lorrerel.channel.facebook.LorreRelFacebook";
    String LIB_LORREREL_SIGN_NAVER = "io.lorrerel.channel.naver.LorreRelNaver";
    String LIB_LORREREL_SIGN_LINE = "io.lorrerel.channel.line.LorreRelLine";
    String LIB_LORREREL_SIGN_APPLE = "io.lorrerel.channel.apple.signin.LorreRelAppleSignin";
    String LIB_LORREREL_SIGN_EMAIL = "io.lorrerel.channel.email.LorreRelEmail";
    String LIB_LORREREL_SIGN_OAUTH = "io.lorrerel.channel.oauth.LorreRelOAuth";
    String LIB_LORREREL_SIGN_HUAWEI = "io.lorrerel.channel.huawei.LorrerelHuawei";
    String LIB_LORREREL_NAVERCAFE = "io.lorrerel.navercafe.LorreRelNaverCafe";
    /**
     * Codes read by LorreRelSDK.SDK.setLanguage: 0 selects Korean and 1 English; any other code
     * also falls back to Korean.
     */
    int LOCALE_KOREAN = 0;
    int LOCALE_ENGLISH = LOCALE_KOREAN + 1;
    int RC_PERMISSION = 9909;
    int REQUESTCODE_LOGIN = 8602;
    int REQUESTCODE_LINKING = 3942;

    enum loginType {
        NONE,
        GOOGLE,
        GOOGLEPLAY,
        FACEBOOK,
        NAVER,
        TWITTER,
        LINE,
        GUEST,
        APPLE,
        EMAIL,
        OAUTH,
        THIRDPARTYSDK
    }

    enum AdType {
        ADJUST, FACEBOOK
    }
}
