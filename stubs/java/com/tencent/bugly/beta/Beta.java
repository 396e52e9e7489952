/*
 * Stand-in for Bugly upgrade (com.tencent.bugly.beta.Beta): there is no upgrade server, so the
 * check does nothing. Kept in place of the served com.tencent.bugly:crashreport_upgrade:1.4.2: its
 * classes (class file version 51) carry no stackmap frames, so the JVM refuses them under
 * Robolectric (VerifyError "Expecting a stackmap frame" in com.tencent.bugly.a) unless bytecode
 * verification is switched off for the whole test JVM; and the app never initialises Bugly.
 */
package com.tencent.bugly.beta;

public class Beta {

    public static void checkUpgrade() {
    }
}
