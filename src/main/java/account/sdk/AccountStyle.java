/*
 * Holds the colors and drawable resource ids used to style account screens as public static
 * fields. The colors are ARGB ints with a full 0xff alpha, and no field is final, so any code can
 * reassign them and later reads see the new values.
 */
package account.sdk;

import com.quavivik.account.R;

public class AccountStyle {

    /**
     * 颜色参数
     */
    public static int textColorPrimary = 0xff222222; // 文字颜色 深灰
    public static int textColorSecondary = 0xff4fb64c; // 文字颜色 绿

    public static int buttonColorNormal = 0xff222222; // 按钮正常颜色 深灰
    public static int buttonColorPressed = 0xff4fb64c; // 按钮点击颜色 绿

    public static int disabledColor = 0xff999999;


    /**
     * 图标及背景资源
     */
    public static int backIcon = R.drawable.hj_account_icon_back;

    public static int greenBgState = R.drawable.round_corner_green_bg_state;
    public static int fuchsinBgState = R.drawable.round_corner_fuchsin_bg_state;

    public static int showPasswordIcon = R.drawable.icon_show_password;
    public static int hidePasswordIcon = R.drawable.icon_hide_password;
}
