package com.quavivik.ocs.animation;

/**
 * 资源文件定义
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int anim_tag = 2131296363;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820624;

        private string() {
        }
    }
}
