/*
 * Holds constant copies of layout, view id, string and style resource ids from the application's
 * generated R class, under fixed names grouped like R's own nested classes. The dialog classes
 * refer to their resources through these constants.
 */
package com.meldarix.dialoglibrary;

/**
 * 对话框库用到的资源 id (资源随应用一起打包, 见应用的 R)
 */
public final class DialogResources {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private DialogResources() {}

    public static final class layout {
        /**
         * Layouts passed to setContentView; ConfirmDialog uses dialog_confirm and LoadingDialog
         * uses dialog_loading.
         */
        public static final int dialog_notice = com.wellatec.thermometer.R.layout.dialog_notice;
        public static final int dialog_confirm = com.wellatec.thermometer.R.layout.dialog_confirm;
        public static final int dialog_loading = com.wellatec.thermometer.R.layout.dialog_loading;
    }

    public static final class id {
        /**
         * View ids that the dialogs look up with findViewById inside those layouts; the names
         * match the R class.
         */
        public static final int notice_title = com.wellatec.thermometer.R.id.notice_title;
        public static final int notice_content = com.wellatec.thermometer.R.id.notice_content;
        public static final int notice_cancle_btn = com.wellatec.thermometer.R.id.notice_cancle_btn;
        public static final int notice_detail_btn = com.wellatec.thermometer.R.id.notice_detail_btn;
        public static final int notice_btn_line_v = com.wellatec.thermometer.R.id.notice_btn_line_v;
        public static final int confirm_dialog_title = com.wellatec.thermometer.R.id.confirm_dialog_title;
        public static final int confirm_dialog_message = com.wellatec.thermometer.R.id.confirm_dialog_message;
        public static final int confirm_dialog_negative = com.wellatec.thermometer.R.id.confirm_dialog_negative;
        public static final int confirm_dialog_line = com.wellatec.thermometer.R.id.confirm_dialog_line;
        public static final int confirm_dialog_positive = com.wellatec.thermometer.R.id.confirm_dialog_positive;
        public static final int loading_dialog_text = com.wellatec.thermometer.R.id.loading_dialog_text;
    }

    public static final class string {
        /**
         * Label used for the positive button when no positive text is given.
         */
        public static final int dialog_hint_ok = com.wellatec.thermometer.R.string.dialog_hint_ok;
    }

    public static final class style {
        /**
         * Theme passed to the Dialog constructors.
         */
        public static final int LibsDialog = com.wellatec.thermometer.R.style.LibsDialog;
    }
}
