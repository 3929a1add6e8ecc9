// Stand-in for the Hyphenate IM SDK (com.hyphenate): result callback of a sign-in or other operation.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
