/*
 * A plain holder for a key's text and key code; the empty constructor leaves text null and code 0.
 */
package com.aldenex.smartinput.beans;

public class KeyInfo {
    public String text;
    public int keyCode;
    /**
     * 是否强制执行
     */
    public boolean enforceRun;

    public KeyInfo() {
    }

    public KeyInfo(String text, int keyCode) {
        this.text = text;
        this.keyCode = keyCode;
    }
}
