/*
 * Parses keyboard state names into KeyboardStatus, mapping any name that fails to parse to
 * unknown.
 */
package com.aldenex.smartinput.config;

/**
 * 键盘状态
 */
public enum KeyboardStatus {
    pinyin,     // 拼音
    english,    // 字母大小写
    number,     // 数字符号
    symbol,     // 符号
    unknown;    // 未知（内部拼音输入状态）

    /**
     * Returns null, after printing the stack trace, when the class or string is null or the string
     * does not exactly match a constant name, case included.
     */
    public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
        if (c != null && string != null) {
            try {
                return Enum.valueOf(c, string);
            } catch(IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Calls toString on obj, so obj must not be null.
     */
    public static KeyboardStatus getKeyboardStatus(Object obj) {
        return getKeyboardStatus(obj.toString());
    }

    public static KeyboardStatus getKeyboardStatus(String keyboardStatus) {
        KeyboardStatus value = getEnumFromString(KeyboardStatus.class, keyboardStatus);
        return (value != null) ? value : KeyboardStatus.unknown;
    }

}
