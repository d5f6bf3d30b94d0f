/*
 * SDK version constants; the code is sent as sdkVersion in common parameters.
 */
package link.enjoy.global.base;

public class GlobalConfig {
    public static final int    SDK_VERSION_CODE = 5_001;
    public static final String SDK_VERSION_NAME = "0.5.1";
}
