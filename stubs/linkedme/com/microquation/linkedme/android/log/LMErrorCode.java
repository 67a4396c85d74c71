// Stand-in for LinkedME's LMErrorCode: why a link could not be made.
package com.microquation.linkedme.android.log;

public class LMErrorCode {
    private final int code;
    private final String message;

    public LMErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() { return code; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return code + " " + message; }
}
