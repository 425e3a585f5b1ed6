/*
 * Maps numeric result codes, from the server and from the client's own local failures, to Android
 * string resources so that a code can become a user-facing message. The Code enum holds each pair,
 * getCodeResId searches it, and the getCodeResString helpers resolve the resource through the
 * application context. The static fields expose the JSON key names and the codes the network
 * classes compare against.
 */
package com.brasavia.closer.network;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.R;

public final class HttpCode {

    /**
     * Key names read from each JSON response body; the client treats errorCode as the result code
     * and errorMsg as its text.
     */
    public static String ERROR_CODE = "errorCode";
    public static String ERROR_MSG = "errorMsg";

    /**
     * Copied from the enum once when the class initialises; these fields are not final, so
     * reassigning one changes every comparison that reads it.
     */
    public static int OK = Code.OK.getCode();
    public static int FAILURE = Code.FAILURE.getCode();
    public static int UNKOWN = Code.UNKOWN.getCode();
    public static int NET_ERROR = Code.NET_ERROR.getCode();
    public static int UNKOWN_EXCEPTION = Code.UNKOWN_EXCEPTION.getCode();

    /**
     * Sentinel passed to the response parser in place of a body, to mark that no network was
     * available.
     */
    public static String CODE_NETUNCONNECT = "network_unconnect";
    public static String CODE_PARAMSUNVALID = "params_unvalid";

    public enum Code {
        OK(0, R.string.code_ok),
        FAILURE(20002, R.string.code_failure),
        UNKOWN(-1, R.string.code_unkown),
        NO_CODE(-2, R.string.code_no_code),
        NET_ERROR(-3, R.string.code_net_error),
        UNKOWN_EXCEPTION(-4, R.string.code_unkown_exception),
        CODE_51001(51001, R.string.code_51001),
        CODE_51002(51002, R.string.code_51002),
        CODE_51003(51003, R.string.code_51003),
        CODE_51004(51004, R.string.code_51004),
        CODE_51005(51005, R.string.code_51005),
        CODE_51006(51006, R.string.code_51006),
        CODE_51007(51007, R.string.code_51007),
        CODE_51008(51008, R.string.code_51008),
        CODE_51009(51009, R.string.code_51009),
        CODE_51010(51010, R.string.code_51010),
        CODE_51011(51011, R.string.code_51011),
        CODE_51012(51012, R.string.code_51012),
        CODE_51013(51013, R.string.code_51013),
        CODE_51014(51014, R.string.code_51014),
        CODE_52001(52001, R.string.code_52001),
        CODE_52002(52002, R.string.code_52002),
        CODE_52003(52003, R.string.code_52003),
        CODE_52004(52004, R.string.code_52004),
        CODE_52005(52005, R.string.code_52005),
        CODE_52006(52006, R.string.code_52006),
        CODE_52007(52007, R.string.code_52007),
        CODE_52008(52008, R.string.code_52008),
        CODE_52009(52009, R.string.code_52009),
        CODE_53001(53001, R.string.code_53001),
        CODE_53002(53002, R.string.code_53002),
        CODE_53003(53003, R.string.code_53003),
        CODE_53004(53004, R.string.code_53004),
        CODE_53005(53005, R.string.code_53005),
        CODE_53006(53006, R.string.code_53006),
        CODE_53007(53007, R.string.code_53007),
        CODE_53008(53008, R.string.code_53008),
        CODE_53009(53009, R.string.code_53009),
        CODE_53010(53010, R.string.code_53010),
        CODE_53011(53011, R.string.code_53011),
        CODE_53012(53012, R.string.code_53012),
        CODE_53014(53014, R.string.code_53014),
        CODE_54001(54001, R.string.code_54001),
        CODE_54002(54002, R.string.code_54002),
        CODE_54003(54003, R.string.code_54003),
        /**
         * Shares code 0 with OK; because lookups scan in declaration order, OK always matches
         * first.
         */
        End(0, 0);

        private int code;
        private int resId;

        private Code(int code, int resId) {
            this.code = code;
            this.resId = resId;
        }

        public int getCode() {
            return code;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * Linear scan over every constant where the first match wins: 51008 gives R.string.code_51008,
     * while an unlisted code such as 12345 falls through to NO_CODE's resource.
     */
    public static int getCodeResId(int code) {
        for (Code c : Code.values()) {
            if (c.getCode() == code) {
                return c.getResId();
            }
        }
        return Code.NO_CODE.getResId();
    }

    public static String getCodeResString(int code) {
        int res = getCodeResId(code);
        return ContactApplication.getInstance().getString(res);
    }

    /**
     * parms is passed as a single format argument to the resource's format string.
     */
    public static String getCodeResStringWithValue(int code, Object parms) {
        int res = getCodeResId(code);
        return ContactApplication.getInstance().getString(res, parms);
    }

}
