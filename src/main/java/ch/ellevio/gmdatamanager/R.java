package ch.ellevio.gmdatamanager;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296264;
        public static final int activity_vertical_margin = 2131296265;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837635;
    }

    public static final class id {
        public static final int action_settings = 2131558635;
    }

    public static final class layout {
        public static final int activity_main = 2130903068;
    }

    public static final class menu {
        public static final int main = 2131623941;
    }

    public static final class raw {
        public static final int ormlite_config = 2131034113;
    }

    public static final class string {
        public static final int action_settings = 2131099806;
        public static final int app_name = 2131099753;
        public static final int error_loading_content = 2131099730;
        public static final int error_no_internet = 2131099731;
        public static final int error_no_internet_button = 2131099732;
        public static final int hello_world = 2131099861;
        public static final int save_message = 2131099733;
        public static final int save_title = 2131099734;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165187;
        public static final int AppTheme = 2131165292;
    }
}
