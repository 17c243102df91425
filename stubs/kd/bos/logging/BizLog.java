// Stand-in for the host platform's API: the business log, here standard error.
package kd.bos.logging;

public class BizLog {
    public static void log(String text) {
        System.err.println(text);
    }
}
