/*
 * Decides whether a URL or bare domain belongs to the domains saved in preferences under
 * JS_WEB_VIEW_DOMAINS, and declares preference keys, constants and callback interfaces for
 * web-view account code. isDomainOfUser reduces the input to a lowercase host with hostOf, then
 * tests each comma-separated saved entry with hostMatches, which accepts the entry's exact host or
 * any subdomain of it.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;

import app.util.Logger2;

import java.util.Locale;

public class BaseHJAccountHelper {
    
    public static final String JS_WEB_VIEW_TOKEN = "js_web_view_token" ;
    public static final String JS_WEB_VIEW_ACCOUNT_COOKIE_NAME = "js_web_view_account_cookie_name" ;
    public static final String JS_WEB_VIEW_DOMAINS = "js_web_view_domains" ;
    public static final String JS_WEB_VIEW_ACCOUNT_COOKIE_VALUE = "js_web_view_account_cookie_value" ;
    public static final String JS_WEB_VIEW_ACCOUNT_COOKIE_EXPIRE_AT = "js_web_view_account_cookie_expire_at";

    public static final String REGULAR_EXPRESSION_COMMA = ",";

    public static final String[] DOMAINS = new String[]{".alpha.example", ".beta.example", ".gamma.example", ".delta.example", ".epsilon.example"} ;
    public static final String INVALID_TOKEN_ERROR_URL = "login.alpha.example/m/expired.aspx" ;
    public static final String HJ_USER_AGENT = "HJUserAgent" ;
    
    public interface OnRefreshTokenListener{
        void onComplete() ;
    }

    public interface Callback {
        void success() ;
        void finish() ;
    }

    public static abstract class SimpleCallback implements Callback {
        @Override
        public void success() {}
        @Override
        public abstract void finish();
    }

    /**
     * Returns false for an empty input, when no domains are saved, or when the input yields no
     * host; true at the first matching entry.
     */
    public static boolean isDomainOfUser(Context context, String domain){
        
        if(TextUtils.isEmpty(domain)){
            return false;
        }
        
        String domains = PreferenceHelper.getInstance(context).getString(JS_WEB_VIEW_DOMAINS, "");

        String host = hostOf(domain);

        if(!TextUtils.isEmpty(domains) && !TextUtils.isEmpty(host)){
        
            // Entries may carry spaces or leading dots; hostMatches trims and strips them per
            // entry.
            String[] domainArr = domains.split(REGULAR_EXPRESSION_COMMA);
        
            for(int i=0;i<domainArr.length;++i){
            
                if(hostMatches(host, domainArr[i])){
                    Logger2.debugTagged("kkkk", domain + " match domain:" + domainArr[i]);
                    return true ;
                }
            
            }
            
        }

        return false ;
    }

    private static String hostOf(String domain) {
        String value = domain.trim();
        Uri uri = Uri.parse(value.contains("://") ? value : "http://" + value);
        String host = uri.getHost();
        return host == null ? null : host.toLowerCase(Locale.US);
    }

    private static boolean hostMatches(String host, String entry) {
        String suffix = entry.trim().toLowerCase(Locale.US);
        // Strips leading dots so ".x.com" and "x.com" match alike; an entry of only dots or blanks
        // never matches.
        while (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
        }
        if (suffix.isEmpty()) {
            return false;
        }
        // For suffix "x.com", "x.com" and "a.x.com" match, while "badx.com" does not, since the
        // "." prefix forces a label boundary.
        return host.equals(suffix) || host.endsWith("." + suffix);
    }
}
