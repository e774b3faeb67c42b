package teste.ndk;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f080135;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100020;
        public static final int hello = 0x7f100040;

        private string() {
        }
    }
}
