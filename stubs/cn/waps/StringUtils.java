// Stand-in for the ad SDK's string helper (cn.waps.StringUtils).
package cn.waps;

final class StringUtils {

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
