/*
 * The level methods v, d, i, w, e and net map to priorities 1 to 6, and all of them pass into log.
 * A null message becomes "null".
 */
package link.enjoy.global.base.util;

public class LogUtil {

    /**
     * A static boolean that is false until a caller sets it, so by default every call returns at
     * once.
     */
    public static boolean isDebug;
    public static void i(String TAG, Object msg) {
        log(TAG, msg, 3);
    }

    public static void v(String TAG, Object msg) {
        log(TAG, msg, 1);
    }

    public static void d(String TAG, Object msg) {
        log(TAG, msg, 2);
    }

    public static void w(String TAG, Object msg) {
        log(TAG, msg, 4);
    }

    public static void e(String TAG, Object msg) {
        log(TAG, msg, 5);
    }

    public static void net(String TAG, Object msg) {
        log(TAG, msg, 6);
    }
    // 只格式化消息，不输出任何内容
    private static void log(String TAG, Object msg, int priority) {
        if (!isDebug) {
            return;
        }
        if (msg == null) {
            msg = "null";
        }
        switch (priority) {
            case 1:
                msg.toString();
                break;
            case 2:
                msg.toString();
                break;
            case 3:
                msg.toString();
                break;
            case 4:
                msg.toString();
                break;
            case 5: {
                String msgbody = msg.toString();
                // Priority 5 walks long messages in pieces of 2001 minus the tag length. With the
                // tag "TimeHelper" (10 chars), a 5000-char message is cut at 1991 chars twice,
                // leaving a 1018-char tail.
                int segmentSize = 2001 - TAG.length();
                while (msgbody.length() > segmentSize) {
                    msgbody.substring(0, segmentSize);
                    msgbody = msgbody.substring(segmentSize);
                }
                break;
            }
            case 6:
                msg.toString();
                break;
            default:
                break;
        }
    }
}
