/*
 * Holds the shared constants: two request codes, three user status keys, and settings keys along
 * with the integer codes those settings can take.
 */
package com.lorvirio.wolfshund.utils;

public class Const {

    /**
     * The two codes, 101 and 102, differ so callers can tell the two requests apart.
     */
    public static final class RequestCode {
        public static final int SMART_ALARM_ACTIVITY_REQUEST_CODE = 101;
        public static final int SMART_SNOOZE_ACTIVITY_REQUEST_CODE = 102;
    }

    public static final class User {
        /**
         * These three keys share one prefix and differ only in their last four characters, so any
         * new key must not collide with them.
         */
        public static final String IS_PREMIUM_USER = "qAYsfkmaSDFalkfasDFAsdfkoyq";
        public static final String IS_TEMP_PREMIUM_USER = "qAYsfkmaSDFalkfasDFAsdfpydf";
        public static final String TEMP_USER_TILL_TIMESTAMP = "qAYsfkmaSDFalkfasDFAsdfgysg";
    }

    public static final class Settings {
        public static final String SMART_ALARM_TYPE = "smartAlarmType";
        public static final String SMART_SNOOZE_TYPE = "smartSnoozeType";
        public static final String STOP_AND_SNOOZE_TYPE = "stopAndSnoozeType";
        public static final String POSITION_OF_OPTION_FOR_QUICK_BUTTON = "POSITION_OF_OPTION_FOR_QUICK_BUTTON";
        public static final String QUICK_BUTTON_LAYOUT_TYPE = "QUICK_BUTTON_LAYOUT_TYPE";

        public static final String FAVORITE_ALARM_LAYOUT_TYPE = "FAVORITE_ALARM_LAYOUT_TYPE";

        public static final String WELCOME_DIALOG = "WELCOME_DIALOG";

        /**
         * Codes in each group start at 1, so 0 matches no option.
         */
        public static final int SMART_TYPE_PIN = 1;
        public static final int SMART_TYPE_COLOR = 2;

        public static final int BUTTON_TYPE_STOP_AND_SNOOZE = 1;
        public static final int SLIDE_TYPE_STOP_AND_SNOOZE = 2;

        /**
         * Layout codes run from 1 to 3, and a new option needs an unused value.
         */
        public static final int QUICK_BUTTON_LAYOUT_TYPE_NONE = 1;
        public static final int QUICK_BUTTON_LAYOUT_TYPE_BOTTOM = 2;
        public static final int QUICK_BUTTON_LAYOUT_TYPE_MENU = 3;

        /**
         * Codes repeat across groups, so a number only means something next to its key.
         */
        public static final int FAVORITE_ALARM_LAYOUT_TYPE_TOGETHER = 1;
        public static final int FAVORITE_ALARM_LAYOUT_TYPE_BOTTOM = 2;
    }
}
