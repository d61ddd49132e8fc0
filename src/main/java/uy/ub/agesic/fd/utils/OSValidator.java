/*
 * Sorts os.name, lower-cased, by substring: "win" is checked first, then "mac", and every other
 * name, such as "FreeBSD" or "SunOS", is reported as Linux.
 */
package uy.ub.agesic.fd.utils;

import uy.ub.agesic.fd.config.AppletParams;

/**
 * The operating system the program runs on.
 */
public class OSValidator {

    private OSValidator() {
    }

    public static String getOSName() {
        return System.getProperty("os.name");
    }

    public static String getOSVersion() {
        return System.getProperty("os.version");
    }

    public static String getOperatingSystem() {
        String os = getOSName().toLowerCase();
        if (os.contains("win")) {
            return AppletParams.WINDOWS;
        } else if (os.contains("mac")) {
            return AppletParams.MAC;
        }
        return AppletParams.LINUX;
    }
}
