package io.lorrerel.billing.onestore;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int app_name=0x7f120071;

        public static final int lorrerel_onestore_version=0x7f1200da;
    }
}
