/*
 * Stand-in for Bugly upgrade (com.tencent.bugly.beta.Beta): there is no upgrade server, so the
 * check does nothing.
 */
package com.tencent.bugly.beta;

public class Beta {

    public static void checkUpgrade() {
    }
}
