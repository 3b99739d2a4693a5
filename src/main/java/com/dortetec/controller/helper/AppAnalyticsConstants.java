/*
 * Groups the fixed string keys used for analytics into nested holder classes by kind: screen
 * names, event names, print-failure codes, readable failure reasons, menu items and permission
 * outcomes. None of it has behaviour. Each member is a public static final String set from a
 * literal, so Java treats it as a compile-time constant and copies the value into every class that
 * reads it. A changed value therefore only takes effect in classes recompiled against it. Values
 * are lower snake_case, except in CopilotErrorReason, which holds spaced, capitalised text.
 */
package com.dortetec.controller.helper;

/**
 * Only a namespace with no fields or methods of its own; the nested classes are static, so they
 * are referenced as AppAnalyticsConstants.Screens and so on without any instance.
 */
public class AppAnalyticsConstants {
    /**
     * Screen identifiers. Several values do not repeat the constant name, so search by the string
     * itself when matching recorded data: SCREEN_TUTORIAL is "onboarding", SCREEN_STICKER is
     * "stickers_screen" and SCREEN_LOAD_PRINTER is "load_printer_with_zink_paper".
     */
    public static class Screens {
        public static final String SCREEN_TUTORIAL = "onboarding";
        public static final String SCREEN_LOGIN = "login";
        public static final String SCREEN_SIGNUP = "sign_up";
        /**
         * These three onboarding stages sit under Screens. The Events group has its own
         * tutorial_started, tutorial_skip and tutorial_ended strings, which are different values.
         */
        public static final String SCREEN_ON_START_BOARDING = "onboarding_started";
        public static final String SCREEN_ON_SKIP_BOARDING = "onboarding_skipped";
        public static final String SCREEN_ON_END_BOARDING = "onboarding_ended";
        public static final String SCREEN_TERMS_CONDITION = "terms_conditions";
        public static final String SCREEN_SEARCHING_FOR_PRINTER = "searching_for_printer";
        public static final String SCREEN_COULD_NOT_FIND_PRINTER = "could_not_find_printer";
        public static final String SCREEN_CAMERA = "camera";
        public static final String SCREEN_PHOTO = "photo";
        public static final String SCREEN_GALLERY = "gallery";
        public static final String SCREEN_SETTINGS = "settings";
        public static final String SCREEN_TAP_MENU = "tap_menu";
        public static final String SCREEN_TAP_FIND_DEVICE = "find_device";
        public static final String SCREEN_STICKER = "stickers_screen";
        public static final String SCREEN_FRAME = "frames_screen";
        public static final String SCREEN_CREATE_COLLAGE = "create_collage";
        public static final String SCREEN_MULTIPRINT_LAYOUT = "multiprint_layout";
        /**
         * The same string "edit_photo" is also Events.EVENT_EDIT_PHOTO, so a screen and an event
         * can carry an identical value; only the group it is reported under tells them apart.
         */
        public static final String SCREEN_EDIT_PHOTO = "edit_photo";
        public static final String SCREEN_PRINT_PREVIEW = "print_preview";
        public static final String SCREEN_LOAD_PRINTER = "load_printer_with_zink_paper";
        public static final String SCREEN_COLLAGE_ADJUST_LAYOUT = "collage_adjust_layout";
        public static final String SCREEN_EDIT_PHOTO_LAYOUT = "edit_photo_layout";
        public static final String SCREEN_FIRMWARE_UPDATE = "firmware_update";
        public static final String SCREEN_FIRMWARE_NO_INTERNET = "firmware_check_internet";
        public static final String SCREEN_FIRMWARE_UPDATE_COMPLETE = "firmware_update_complete";
        public static final String SCREEN_FIRMWARE_PROGRESS_UPDATE = "firmware_progress_update";
        public static final String SCREEN_HOW_TO_CONNECT_PRINTER = "how_to_connect_printer";
        public static final String SCREEN_PHOTO_GALLERY = "photo_gallery";
        public static final String SCREEN_KODAK_CLASSIC_SETTING = "kodak_classic_setting";
        public static final String SCREEN_INTERNET_SETTING = "internet_setting";
        public static final String SCREEN_VIDEO_TRIM = "video_trim";
    }
    /**
     * Event names. Blank lines split the group into a general block, a sticker, frame and collage
     * block, and a tutorial and print-count block; the splits have no effect in code.
     */
    public static class Events {
        public static final String EVENT_TAP_LOGIN = "tap_login";
        public static final String EVENT_TAP_CREATE_ACCOUNT = "tap_create_account";
        public static final String EVENT_CONNECT_ALBUM = "connect_album";
        public static final String EVENT_ALBUM_CONNECTED = "album_connected";
        public static final String EVENT_TAKE_PHOTO = "take_photo";
        public static final String EVENT_TAP_PHOTO = "tap_photo";
        public static final String EVENT_EDIT_PHOTO = "edit_photo";
        public static final String EVENT_TAP_EDIT_PHOTO = "tap_print_preview";
        public static final String EVENT_TAP_PRINT = "tap_print";
        public static final String EVENT_TAP_SHARE_PHOTO = "tap_share_photo";
        public static final String EVENT_BATTERY_LEVEL = "battery_level";
        public static final String EVENT_USER_ENRICHMENT = "user_enrichment";
        public static final String EVENT_THING_ID_MAPPING = "thing_id_mapping";
        public static final String EVENT_LOGIN_FAILED = "login_failed";
        public static final String EVENT_FORGET_PASSWORD = "forgot_password";
        public static final String EVENT_PRINT_FAILED = "print_failed";
        public static final String EVENT_SORT_GALLERY = "sort_gallery";
        public static final String EVENT_GALLERY_LAYOUT = "gallery_layout";
        public static final String EVENT_ERROR_REPORT = "error_report";

        public static final String EVENT_TAP_STICKER = "tap_sticker";
        public static final String EVENT_TAP_FRAME = "tap_frame";
        public static final String EVENT_SAVE_COLLAGE = "save_collage";
        public static final String EVENT_TAP_CREATE_COLLAGE = "tap_create_collage";

        public static final String EVENT_TUTORIAL_STARTED = "tutorial_started";
        public static final String EVENT_TUTORIAL_SKIP = "tutorial_skip";
        public static final String EVENT_TUTORIAL_ENDED = "tutorial_ended";
        public static final String EVENT_PRINT_COUNT = "print_count";


    }

    /**
     * Machine-readable print failure codes, fifteen in all. Each has a counterpart in
     * CopilotErrorReason with the same words, spaced and capitalised, for example PAPER_JAM
     * "paper_jam" and COPILOT_ERROR_REASON_PAPER_JAM "Paper Jam".
     */
    public static class PrintFailError {
        public static final String COVER_OPEN = "cover_open";
        public static final String PRINTER_IS_BUSY = "printer_is_busy";
        public static final String PAPER_JAM = "paper_jam";
        /**
         * The value is "paper_empty", matching "Paper Empty" in CopilotErrorReason rather than the
         * constant's name.
         */
        public static final String NO_PAPER_ERROR = "paper_empty";
        public static final String DATA_ERROR = "data_error";
        public static final String BATTERY_FAULT = "battery_fault";
        public static final String BATTERY_LOW = "battery_low";
        public static final String HIGH_TEMPERATURE = "high_temperature";
        public static final String LOW_TEMPERATURE = "low_temperature";
        public static final String SYSTEM_ERROR = "system_error";
        public static final String PAPER_MISMATCH = "paper_mismatch";
        public static final String WRONG_CUSTOMER = "wrong_customer";
        public static final String COOLING_MODE = "cooling_mode";
        public static final String MISFEED = "misfeed";
        public static final String TRANSFER_CANCEL = "transfer_cancel";
    }
    /**
     * Human-readable reasons for the same fifteen failures as PrintFailError, listed in a slightly
     * different order (paper jam before printer busy, low before high temperature), so pair
     * entries by wording, not by position.
     */
    public static class CopilotErrorReason {

        public static final String COPILOT_ERROR_REASON_COVER_OPEN = "Cover Open";
        public static final String COPILOT_ERROR_REASON_PAPER_JAM = "Paper Jam";
        /**
         * Capitalisation is not uniform here: "Printer is Busy" keeps a lower-case "is", so it
         * differs from plain title-casing of "printer_is_busy".
         */
        public static final String COPILOT_ERROR_REASON_PRINTER_IS_BUSY = "Printer is Busy";
        public static final String COPILOT_ERROR_REASON_NO_PAPER_ERROR = "Paper Empty";
        public static final String COPILOT_ERROR_REASON_DATA_ERROR = "Data Error";
        public static final String COPILOT_ERROR_REASON_BATTERY_FAULT = "Battery Fault";
        public static final String COPILOT_ERROR_REASON_BATTERY_LOW = "Battery Low";
        public static final String COPILOT_ERROR_REASON_LOW_TEMPERATURE = "Low Temperature";
        public static final String COPILOT_ERROR_REASON_HIGH_TEMPERATURE = "High Temperature";
        public static final String COPILOT_ERROR_REASON_SYSTEM_ERROR = "System Error";
        public static final String COPILOT_ERROR_REASON_PAPER_MISMATCH = "Paper Mismatch";
        public static final String COPILOT_ERROR_REASON_WRONG_CUSTOMER = "Wrong Customer";
        public static final String COPILOT_ERROR_REASON_COOLING_MODE = "Cooling Mode";
        public static final String COPILOT_ERROR_REASON_MISFEED = "Misfeed";
        public static final String COPILOT_ERROR_REASON_TRANSFER_CANCEL = "Transfer Cancel";
    }

    /**
     * Menu entry identifiers. SIGN_OUT and LOGOUT hold different values, "sign_out" and "logout",
     * so they compare unequal and are separate keys.
     */
    public static class MenuItems {
        public static final String SIGN_IN = "sign_in";
        public static final String SIGN_OUT = "sign_out";
        public static final String LOGOUT = "logout";
        public static final String JOIN_KODAK = "join_kodak_classic";
        public static final String CONNECT_PRINTER = "connect_printer";
        public static final String ORDER_PAPER = "order_paper";
        public static final String TIPS = "tips";
        public static final String SOCIAL_MEDIA = "social_accounts";
        public static final String SEARCH = "search";
        public static final String SHARE = "share";
        public static final String AR_SCAN = "ar_scan";
        public static final String FIRMWARE = "firmware";
        public static final String LEGAL = "legal";
        public static final String ABOUT = "about";
        public static final String SUPPORT = "support";
    }

    /**
     * Permission outcomes as granted and denied pairs for three permissions: Bluetooth, camera and
     * photo access. Despite the class name, only the first pair concerns Bluetooth.
     */
    public static class BtPermissionEvent {
        public static final String BT_PERMISSION_DENIED = "bt_permission_denied";
        public static final String BT_PERMISSION_ACCESS = "bt_permission_access";
        public static final String CAMERA_PERMISSION_DENIED = "camera_permission_denied";
        public static final String CAMERA_PERMISSION_ACCESS = "camera_permission_access";
        public static final String PHOTO_PERMISSION_DENIED = "photo_permission_denied";
        public static final String PHOTO_PERMISSION_ACCESS = "photo_permission_access";

    }
}
