/*
 * Receives the outcome of a permission request, granted or denied.
 */
package app.permission;

public interface PermissionCallback {

    /**
     * 用户授权成功后回调
     */
    void permissionGranted();


    /**
     * 用户拒绝授权后回调
     */
    void permissionDenied();
}
