package io.lorrerel.channel.google.signin;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131886193;
        public static final int default_web_client_id = 2131886267;
        public static final int lorrerel_googlesignin_version = 2131886293;
    }
}
