/*
 * A plain value holder. Every string starts empty rather than null, so readers can use them
 * directly. platformValue holds a SocialPlatform value, and expiresIn starts at 0.
 */
package app.social.login;

/**
 * What a social platform's sign-in gives: the platform value, the user's open id and tokens, and
 * the profile the platform shares.
 */
public class SocialLoginInfo {
    public int platformValue;
    public String openId = "";
    public String accessToken = "";
    public String refreshToken = "";
    public long expiresIn;
    public String avatarUrl = "";
    public String nickName = "";
    /** The carrier of a one-key sign-in. */
    public String operator = "";
    /** The app id the platform signed in for. */
    public String bundle = "";
}
