/*
 * Turns strings into numbers, falling back to 0 for null, empty or unparsable text, and maps an
 * index to an uppercase letter.
 */
package app.device;

/**
 * 功能简要：* 转换类型
 */

public class ConvertUtils {
    public static int parseInt(String value) {
        if (value == null || value.isEmpty()) return 0;
        int n;
        try {
            n = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            n = 0;
        }
        return n;
    }

    public static float parseFloat(String value) {
        if (value == null || value.isEmpty()) return 0;
        float f;
        try {
            f = Float.valueOf(value);
        } catch (NumberFormatException e) {
            f = 0;
        }
        return f;
    }

    /**
     * Only 0 to 25 map to a letter, for example 2 gives "C"; any other number gives an empty
     * string.
     */
    public static String indexToLetter(int num) {
        if (num >= 0 && num < 26) {
            String[] string = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
            return string[num];
        } else
            return "";
    }

    public static String toChoiceLabel(int num) {
        return indexToLetter(num);
    }
}
