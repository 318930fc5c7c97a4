/*
 * Turns server error code strings into localized messages through one shared instance: eight known
 * codes each map to their own string resource, and any other code yields the unknown-error text
 * with the code appended.
 */
package com.jaltarex.util;

import com.jaltarex.omniksolar.R;

/**
 * 把服务器返回的错误码转换成提示文字
 */
public class ErrorCodeChoose {
    private static final ErrorCodeChoose instance = new ErrorCodeChoose();

    public static ErrorCodeChoose getInstance() {
        return instance;
    }

    public String getErrorMsg(String code) {
        // A switch on a String throws NullPointerException when code is null.
        switch (code) {
            case "40001":
                return OmnikUtil.getString(R.string.error_40001);
            case "40002":
                return OmnikUtil.getString(R.string.error_40002);
            case "40003":
                return OmnikUtil.getString(R.string.error_40003);
            case "40004":
                return OmnikUtil.getString(R.string.error_40004);
            case "40005":
                return OmnikUtil.getString(R.string.error_40005);
            case "40006":
                return OmnikUtil.getString(R.string.error_40006);
            case "40007":
                return OmnikUtil.getString(R.string.error_40007);
            case "40008":
                return OmnikUtil.getString(R.string.error_40008);
            default:
                // No separator is added: for code "50000" the result is the unknown-error text
                // immediately followed by "50000".
                return OmnikUtil.getString(R.string.error_unknown) + code;
        }
    }
}
