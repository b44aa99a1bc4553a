// Stand-in for the host's build configuration: which server environment the host build was made for; empty when the host names none.
package com.fenvolin.jalbelor.build;

public class WDBuild {

    public static final String WD_SANDBOX_ENV = "wd_sandbox_env";
    public static final String WD_TEST_ENV = "wd_test_env";

    private static String sEnv = "";

    public static String getEnv() {
        return sEnv;
    }

    /**
     * Set by the host from its build; null means none.
     */
    public static void setEnv(String env) {
        sEnv = env == null ? "" : env;
    }
}
