package com.evrobex.billing.sdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int background_card = 2130837992;
        public static final int dialog_wallet_install_download_button_background = 2130837993;
        public static final int dialog_wallet_install_empty_image = 2130837994;
        public static final int dialog_wallet_install_graphic = 2130837995;
        public static final int dialog_wallet_install_icon = 2130837996;
        public static final int dialog_wallet_install_parent_background = 2130837997;
        public static final int dialog_wallet_install_shape_color_normal = 2130837998;
        public static final int dialog_wallet_install_shape_color_pressed = 2130837999;
        public static final int gradient_progress = 2130838000;
    }

    public static final class string {
        private string() {
        }

        public static final int app_wallet_install = 2131230814;
        public static final int app_wallet_install_wallet_from_ads = 2131230815;
        public static final int app_wallet_install_wallet_from_iab = 2131230816;
        public static final int app_wallet_skip = 2131230817;
        public static final int app_wallet_wallet_missing = 2131230818;
    }

    public static final class layout {
        private layout() {
        }

        public static final int install_dialog_activity = 2130968691;
        public static final int loading_dialog_install = 2130968692;
        public static final int wallet_install_dialog = 2130968693;
    }

    public static final class id {
        private id() {
        }

        public static final int dialog_wallet_install_button_cancel = 2131624413;
        public static final int dialog_wallet_install_button_download = 2131624414;
        public static final int dialog_wallet_install_image_graphic = 2131624415;
        public static final int dialog_wallet_install_image_icon = 2131624416;
        public static final int dialog_wallet_install_text_message = 2131624417;
        public static final int loading_dialog_install = 2130968692;
        public static final int progressBar = 2131624419;
    }

    public static final class color {
        private color() {
        }

        public static final int btn_end_gradient_color = 2131558645;
        public static final int btn_start_gradient_color = 2131558646;
        public static final int dialog_wallet_install_download_button_text_color = 2131558647;
        public static final int transparent = 2131558648;
        public static final int white = 2131558649;
    }

    public static final class bool {
        private bool() {
        }

        public static final int dialog_wallet_install_has_image = 2131427332;
    }
}
