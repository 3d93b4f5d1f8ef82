/*
 * Copies selected generated R ids into static final ints, grouped by resource kind into nested
 * classes; each field equals the R field of the same name.
 */
package com.cocos.game;

/**
 * The resource ids that the Java side uses, over the generated R.
 */
public class AppResources {
    public static class DrawableRes {
        public static final int ic_stat_notification = R.drawable.ic_stat_notification;
        public static final int popup_image_default = R.drawable.popup_image_default;
        public static final int popup_image_countdown = R.drawable.popup_image_countdown;
    }

    public static class LayoutRes {
        public static final int float_layout = R.layout.float_layout;
    }

    public static class IdRes {
        public static final int back_btn = R.id.back_btn;
        public static final int popup_cd_text = R.id.popup_cd_text;
        public static final int popup_desc_text = R.id.popup_desc_text;
        public static final int popup_image = R.id.popup_image;
    }
}
