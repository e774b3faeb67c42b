package de.brilevia.data;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher=0x7f080135;
    }

    public static final class id {
        private id() {}

        public static final int imageTintColor=0x7f09017f;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f100020;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme=0x7f110006;

        public static final int AppTheme=0x7f110009;
    }
}
