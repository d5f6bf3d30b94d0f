/*
 * Reports whether a class loads by name; any Exception while loading gives false.
 */
package link.enjoy.global.base;

public class ClassUtil {

    /**
     * 判断类是否存在
     */
    public static boolean classIsExist(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
