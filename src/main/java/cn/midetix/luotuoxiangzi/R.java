package cn.midetix.luotuoxiangzi;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f050021;
        public static int purple_200 = 0x7f0502d8;
        public static int purple_500 = 0x7f0502d9;
        public static int purple_700 = 0x7f0502da;
        public static int teal_200 = 0x7f0502e7;
        public static int teal_700 = 0x7f0502e8;
        public static int white = 0x7f0502eb;
    }

    public static final class dimen {
        private dimen() {}

        public static int ball_size = 0x7f060052;
        public static int ball_speed = 0x7f060053;
        public static int obstacle_size = 0x7f060315;
    }

    public static final class drawable {
        private drawable() {}

        public static int game = 0x7f070087;
        public static int ic_launcher_background = 0x7f07008c;
        public static int ic_launcher_foreground = 0x7f07008d;
        public static int kais = 0x7f070096;
        public static int logo = 0x7f070097;
        public static int start = 0x7f0700e0;
        public static int wzk = 0x7f0700e4;
    }

    public static final class id {
        private id() {}

        public static int backgroundImageView = 0x7f080057;
        public static int ballView = 0x7f080058;
        public static int gameLayout = 0x7f0800c8;
        public static int scoreTextView = 0x7f080173;
        public static int startButton = 0x7f0801a3;
    }

    public static final class layout {
        private layout() {}

        public static int activity_game = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_obstacle = 0x7f0b001e;
        public static int activity_result = 0x7f0b001f;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class raw {
        private raw() {}

        public static int bg = 0x7f0f0000;
        // aapt resource value: 0x7f0f0001
        public static int shi = 0x7f0f0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f10001c;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_LuotuoXiangzi = 0x7f110059;

        // aapt resource value: 0x7f110272
        public static int Theme_MyApplication23 = 0x7f110272;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
    }
}
