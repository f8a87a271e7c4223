package com.wellatec.eventlibrary;

public final class R {
    private R() { }

    public static final class string {
        public static final int app_name = 2131755121;
        public static final int bbt_month1 = 2131755165;
        public static final int bbt_month10 = 2131755166;
        public static final int bbt_month11 = 2131755167;
        public static final int bbt_month12 = 2131755168;
        public static final int bbt_month2 = 2131755169;
        public static final int bbt_month3 = 2131755170;
        public static final int bbt_month4 = 2131755171;
        public static final int bbt_month5 = 2131755172;
        public static final int bbt_month6 = 2131755173;
        public static final int bbt_month7 = 2131755174;
        public static final int bbt_month8 = 2131755175;
        public static final int bbt_month9 = 2131755176;

        private string() { }
    }
}
