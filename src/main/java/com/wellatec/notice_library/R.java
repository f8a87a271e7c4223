package com.wellatec.notice_library;

public final class R {
    private R() {}

    public static final class color {
        public static final int notice_bg = 2131099793;
        public static final int notice_black_0 = 2131099794;
        public static final int notice_black_3 = 2131099795;
        public static final int notice_blue = 2131099796;
        public static final int notice_gray = 2131099797;
        public static final int notice_gray_87 = 2131099798;
        public static final int notice_gray_c = 2131099799;
        public static final int notice_green = 2131099800;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;

        private dimen() {}
    }

    public static final class drawable {
        public static final int shape_dialog_bg = 2131231085;

        private drawable() {}
    }

    public static final class id {
        public static final int action_settings = 2131296302;
        public static final int notice_btn_line_v = 2131296906;
        public static final int notice_cancle_btn = 2131296907;
        public static final int notice_content = 2131296908;
        public static final int notice_detail_btn = 2131296909;
        public static final int notice_title = 2131296910;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131492899;
        public static final int dialog_notice = 2131492937;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_main = 2131558401;

        private menu() {}
    }

    public static final class string {
        public static final int action_settings = 2131755057;
        public static final int hello_world = 2131755351;
        public static final int notice_alg_i_see = 2131755494;
        public static final int notice_detail = 2131755496;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131820555;
        public static final int notice_dialog = 2131821080;

        private style() {}
    }
}
