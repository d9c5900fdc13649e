package com.lormetor.Pesca3D;

public final class R {

    public static final class color {
        public static int buttom_background = 2131034155;
        public static int buttom_text = 2131034156;
        public static int dialog_background = 2131034214;
        public static int dialog_border = 2131034215;
        public static int dialog_buttom = 2131034216;
        public static int text_base = 2131035074;
        public static int text_primary = 2131035075;
        public static int text_secondary = 2131035076;
        public static int toolbar_background = 2131035077;
        public static int toolbar_text = 2131035078;

        private color() {
        }
    }

    public static final class dimen {
        public static int height_buttom = 2131099799;
        public static int text_size_buttom = 2131100674;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_rounded_buttom = 2131165308;
        public static int bg_rounded_buttom_cancel = 2131165309;
        public static int bg_rounded_dialog = 2131165310;
        public static int bg_title_activity = 2131165311;
        public static int ic_battery = 2131165347;
        public static int ic_compartir = 2131165356;
        public static int ic_history = 2131165359;
        public static int ic_logo = 2131165361;
        public static int ic_privacy = 2131165370;
        public static int ic_save = 2131165371;
        public static int ic_setting = 2131165373;
        public static int ic_valorar = 2131165374;
        public static int logo = 2131165375;
        public static int modo_moto = 2131165398;

        private drawable() {
        }
    }

    public static final class id {
        public static int adView = 2131230790;
        public static int btnCancel = 2131230831;
        public static int btnClearAll = 2131230832;
        public static int btnDelete = 2131230833;
        public static int btnOpenMap = 2131230834;
        public static int btnResetSettings = 2131230835;
        public static int btnSaveSettings = 2131230836;
        public static int btn_cancelar = 2131230837;
        public static int btn_permitir = 2131230838;
        public static int contenedor = 2131230866;
        public static int drawer_layout = 2131230908;
        public static int fab_activeGPS = 2131230928;
        public static int img_logo = 2131230971;
        public static int infoCountdown = 2131230976;
        public static int infoImmobility = 2131230977;
        public static int infoImpact = 2131230978;
        public static int infoRotation = 2131230979;
        public static int nav_bateria = 2131231058;
        public static int nav_compartir = 2131231059;
        public static int nav_history = 2131231060;
        public static int nav_privacy = 2131231061;
        public static int nav_save_number = 2131231062;
        public static int nav_settings = 2131231063;
        public static int nav_view = 2131231064;
        public static int nav_lormetor = 2131231065;
        public static int recyclerHistory = 2131231133;
        public static int seekCountdown = 2131231163;
        public static int seekImmobility = 2131231164;
        public static int seekImpact = 2131231165;
        public static int seekRotation = 2131231166;
        public static int toolbar = 2131231246;
        public static int toolbar_history = 2131231247;
        public static int toolbar_settings = 2131231248;
        public static int toolbar_title = 2131231249;
        public static int tv_mensaje = 2131231265;
        public static int txtCountdownValue = 2131231266;
        public static int txtDate = 2131231267;
        public static int txtImmobilityValue = 2131231268;
        public static int txtImpactValue = 2131231269;
        public static int txtLocation = 2131231270;
        public static int txtRotationValue = 2131231271;
        public static int txtSMS = 2131231272;
        public static int txtSpeed = 2131231273;
        public static int txtState = 2131231274;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_history = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_settings = 2131427358;
        public static int dialog_permiso_background = 2131427378;
        public static int list_item_history = 2131427381;
        public static int nav_header = 2131427435;

        private layout() {
        }
    }

    public static final class menu {
        public static int drawer_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher_round = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static int activar_gps = 2131755035;
        public static int app_name = 2131755037;
        public static int añadir_number = 2131755040;
        public static int btBack = 2131755046;
        public static int dialog_button_accept = 2131755081;
        public static int dialog_button_test_sms = 2131755082;
        public static int dialog_gps_button_confirm = 2131755083;
        public static int dialog_gps_button_settings = 2131755084;
        public static int dialog_gps_message = 2131755085;
        public static int dialog_gps_title = 2131755086;
        public static int dialog_phone_error = 2131755087;
        public static int dialog_phone_hint = 2131755088;
        public static int dialog_phone_title = 2131755089;
        public static int history_button_clear = 2131755100;
        public static int history_button_delete = 2131755101;
        public static int history_button_mapa = 2131755102;
        public static int history_item_date_label = 2131755103;
        public static int history_item_enviado_label = 2131755104;
        public static int history_item_location_label = 2131755105;
        public static int history_item_no_enviado_label = 2131755106;
        public static int history_item_speed_label = 2131755107;
        public static int history_item_state_label = 2131755108;
        public static int history_title = 2131755109;
        public static int main_welcome_description = 2131755188;
        public static int nav_menu__numeros_sms = 2131755280;
        public static int nav_menu_acerca_de = 2131755281;
        public static int nav_menu_bateria = 2131755282;
        public static int nav_menu_compartir = 2131755283;
        public static int nav_menu_configuracion = 2131755284;
        public static int nav_menu_enlaces = 2131755285;
        public static int nav_menu_historial = 2131755286;
        public static int nav_menu_politica_privacidad = 2131755287;
        public static int nav_menu_valorar = 2131755288;
        public static int navigation_drawer_close = 2131755291;
        public static int navigation_drawer_open = 2131755292;
        public static int notification_accident_detected = 2131755295;
        public static int notification_monitoring = 2131755296;
        public static int notification_sms_sent = 2131755297;
        public static int settings_button_reset = 2131755328;
        public static int settings_button_save = 2131755329;
        public static int settings_countdown_label = 2131755330;
        public static int settings_countdown_text = 2131755331;
        public static int settings_detection_mode_moto = 2131755332;
        public static int settings_immobility_label = 2131755333;
        public static int settings_immobility_text = 2131755334;
        public static int settings_impact_label = 2131755335;
        public static int settings_impact_text = 2131755336;
        public static int settings_rotation_label = 2131755337;
        public static int settings_rotation_text = 2131755338;
        public static int settings_title = 2131755339;
        public static int share_text_moto = 2131755340;
        public static int sp_bt_cancelar = 2131755344;
        public static int sp_bt_permitir = 2131755345;
        public static int sp_mensaje = 2131755346;
        public static int sp_title = 2131755347;
        public static int test_sms_message = 2131755355;
        public static int toast_gps_disabled = 2131755356;
        public static int toast_no_emergency_number = 2131755357;
        public static int toast_permiso_segundo_plano_cancelado = 2131755358;
        public static int toast_permissions_denied = 2131755359;
        public static int toast_permissions_granted = 2131755360;
        public static int toast_phone_saved = 2131755361;
        public static int toast_settings_saved = 2131755362;
        public static int toast_sms_error = 2131755363;
        public static int toast_sms_sent = 2131755364;
        public static int toast_test_sms_sent = 2131755365;
        public static int url_play_store = 2131755368;
        public static int url_politica_privacidad = 2131755369;
        public static int url_lormetor = 2131755370;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_RaiderSOS = 2131821245;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    private R() {
    }
}
