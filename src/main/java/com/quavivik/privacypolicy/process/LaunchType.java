/*
 * Plain constants with no data or behaviour; callers tell them apart by identity.
 */
package com.quavivik.privacypolicy.process;

/**
 * Where the privacy policy is asked for: before registering, before logging in, at a start
 * without a logged-in user, or at a start with one.
 */
public enum LaunchType {
    CALL_REGISTER,
    CALL_LOGIN,
    UN_LOGIN,
    LOGIN
}
