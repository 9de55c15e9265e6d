// Stand-in for the QQ Connect SDK (com.tencent.tauth), which is not served: error of a QQ call.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    /**
     * Keeps only errorMessage and drops errorCode and errorDetail, which the SDK's UiError keeps
     * as public fields.
     */
    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
    }
}
