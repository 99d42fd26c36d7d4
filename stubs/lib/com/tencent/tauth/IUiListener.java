// Stand-in for the QQ open SDK (not served by any registry): the listener that QQ sign-in and
// share requests answer through. Only the members this app calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
