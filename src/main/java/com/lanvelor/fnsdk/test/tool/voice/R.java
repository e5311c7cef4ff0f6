package com.lanvelor.fnsdk.test.tool.voice;

public final class R {

    public static final class drawable {
        public static final int fnsdk_demo_app_icon = 2130771968;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int fnsdk_demo_activity_main = 2130903040;

        private layout() {
        }
    }

    public static final class string {
        public static final int permission_dialog_explain_microphone_permission = 2131558629;
        public static final int permission_dialog_rational_cancel_btn = 2131558632;
        public static final int permission_dialog_explain_microphone_and_sdcard_permission = 2131558628;
        public static final int permission_dialog_rational_confirm_btn = 2131558633;
        public static final int permission_dialog_rational_microphone_and_sdcard_permission = 2131558634;
        public static final int permission_dialog_rational_sdcard_permission = 2131558636;
        public static final int permission_dialog_explain_confirm_btn = 2131558627;
        public static final int permission_dialog_rational_title = 2131558637;
        public static final int permission_dialog_explain_cancel_btn = 2131558626;
        public static final int permission_dialog_rational_microphone_permission = 2131558635;
        public static final int permission_dialog_explain_sdcard_permission = 2131558630;
        public static final int permission_dialog_explain_title = 2131558631;
    }

    public static final class id {
        public static final int fn_btn_tomp3_adv = 2131230985;
        public static final int fn_edt_input = 2131230987;
        public static final int fn_btn_upload = 2131230986;
        public static final int fn_tv_msg = 2131230989;
        public static final int fn_btn_select = 2131230976;
        public static final int fn_btn_tomp3 = 2131230984;
        public static final int fn_btn_download = 2131230974;
    }
}
