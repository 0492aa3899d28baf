// Stand-in for the Hyphenate (Easemob) IM SDK (io.hyphenate:hyphenate-chat, native): plain.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
