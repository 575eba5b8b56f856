package io.lorrerel.channel;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}
        public static final int exit=0x7f08010b;
        public static final int logo_apple=0x7f08011d;
        public static final int logo_facebook=0x7f08011e;
        public static final int logo_google=0x7f08011f;
        public static final int logo_guest=0x7f080120;
        public static final int logo_line=0x7f080121;
        public static final int logo_naver=0x7f080122;
        public static final int logo_twitter=0x7f080123;
    }
    public static final class string {
        private string() {}
        public static final int lorrerel_channelbase_version=0x7f1200cf;
        public static final int app_name=0x7f120071;
    }
}
