package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK's error report (see Tencent).
 */
public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
