/* WeChat open SDK (com.tencent.mm.opensdk): a plain stand-in for the WeChat pay service; only the members the app calls. It never answers paid. */
package com.tencent.mm.opensdk.modelbase;

/** WeChat's answer to a request: its kind (getType) and how it ended (errCode). */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
    }
}
