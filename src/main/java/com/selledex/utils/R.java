package com.selledex.utils;

public final class R {
    private R(){}

    public static final class string{
        public static final int app_name = 2131755074;
        private string(){}
    }

    public static final class layout{
        public static final int gm_layout_custom_toast = 2131493055;
        private layout(){}
    }

    public static final class id{
        public static final int customToast_tv_message = 2131296539;
        private id(){}
    }

    public static final class drawable{
        public static final int bg_custom_toast = 2131230844;
        private drawable(){}
    }
}
