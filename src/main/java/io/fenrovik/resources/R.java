package io.fenrovik.resources;

public final class R {
    private R() { }

    public static final class mipmap {
        public static final int ic_launcher = 0x7F0F0002;

        private mipmap() { }
    }
}
