package com.weltania.android.bean;

/**
 * The outcome that the SDK hands to its BREventListener: a code, and a message for a failure.
 */
public class WeltaNiaState {

    public enum Code { success, failure, cancel }

    private final Code code;
    private final String msg;

    public WeltaNiaState(Code code) {
        this(code, "");
    }

    public WeltaNiaState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
