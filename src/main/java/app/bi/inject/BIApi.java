/*
 * Callback contract for BI notifications about pages, sessions, the current user, events and
 * errors; BIInject holds one implementation and hands it out.
 */
package app.bi.inject;

import android.content.Context;

import app.bi.model.BIData;

/**
 * BI 接口表现类。
 */
public interface BIApi {

    void onPageStart(String sessionId);

    void onPageEnd(String sessionId);

    void onUserChanged(String newUser);

    void onEventLogged(Context context, BIData event);

    void onErrorLogged(Context context, BIData error);

    void onSessionStart(String sessionId);

    void onErrorReported(Context context, BIData crash);

}
