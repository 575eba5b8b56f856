package io.lorrerel.channel;

/**
 * Login providers. Ordinals follow Const.loginType, with KAKAO and HUAWEI appended, since request
 * codes (LorreRelChannel.REQUESTCODE_BASE + ordinal) and login dialog view ids rest on them.
 */
public enum LorreRelChannelType {
    /**
     * Add new providers only at the end. Inserting or reordering shifts request codes and dialog
     * view ids.
     */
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
    THIRDPARTYSDK,
    KAKAO,
    HUAWEI
}
