/*
 * Check-digit helpers for digit strings, plus a code derived from character sums. appendCheckDigit
 * adds the digit from computeCheckDigit. isValid recomputes that digit for all but the last
 * character and compares the result with the last character. computeCode multiplies nCount minus
 * each of the last two decimal digits of sumChars.
 */
package excel.skill;

public final class CheckDigits {

    /**
     * 由 sRandomString 字符和的末两位数字与 nCount 计算出一个数值
     * 
     * @param nCount
     *            基数
     * @param sRandomString
     *            计算字符串
     * @return (nCount - 十位) * (nCount - 个位)
     */
    public static long computeCode(final int nCount, final String sRandomString) {
        long nTotalValue = sumChars(sRandomString);
        // Only the last two decimal digits count. For example, a sum of 647 gives 47, so the tens
        // digit is 4 and the units digit is 7; with nCount 10 the result is (10-4)*(10-7)=18.
        nTotalValue %= 100;
        final long nFirstValue = nTotalValue / 10;
        final long nSecondValue = nTotalValue % 10;
        // A string of five characters or fewer sums to 0, so the result is nCount * nCount.
        return (nCount - nFirstValue) * (nCount - nSecondValue);
    }

    /**
     * 是否是合法的字符串
     * 
     * @param sCheckStr
     *            验证字符串
     * @return 是否合法
     */
    public static boolean isValid(final String sCheckStr) {
        if (null == sCheckStr || sCheckStr.length() < 2) {
            return false;
        }

        // Integer.parseInt throws NumberFormatException when the last character is not a digit,
        // and so does computeCheckDigit for any earlier non-digit.
        final int nCheckValue = Integer.parseInt(sCheckStr.substring(sCheckStr.length() - 1, sCheckStr.length()));
        if (computeCheckDigit(sCheckStr.substring(0, sCheckStr.length() - 1)) == nCheckValue) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 以 sInputStr 为基准，生成校验码，并附加在后面。该算法可以保证 sInputStr + sResultStr 通过 isValid 方法检查。
     * 
     * @param sInputStr
     * @return 在 sInputStr 基础上添加字符后的结果。如果 sInputStr 为 null 或长度小于 2，则返回 ""
     */
    public static String appendCheckDigit(final String sInputStr) {
        if (null != sInputStr && sInputStr.length() >= 2) {
            final int nCheckValue = computeCheckDigit(sInputStr);
            final StringBuilder sNewStrBuilder = new StringBuilder(sInputStr);
            // computeCheckDigit returns 0 to 9, so exactly one character is appended, and isValid
            // then accepts the result.
            sNewStrBuilder.append(String.format("%d", nCheckValue));
            return sNewStrBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * 求 sCheckStr 的各个字符的值(char)的和，长度不超过 5 时返回 0
     * 
     * @param sCheckStr
     *            计算字符串
     * @return 字符和
     */
    public static long sumChars(final String sCheckStr) {
        long nTotalValue = 0;
        int i = 0;
        // The length test sits inside the loop condition, so strings of length 5 or less skip the
        // loop entirely and return 0.
        while (i < sCheckStr.length() && sCheckStr.length() > 5) {
            nTotalValue += (long) sCheckStr.charAt(i);
            i++;
        }
        return nTotalValue;
    }

    /**
     * 计算数字串 sCheckStr 的校验位
     * 
     * @param sCheckStr
     * @return 校验位 (0-9)，空串返回 0
     */
    private static int computeCheckDigit(final String sCheckStr) {
        int nStrLength = sCheckStr.length();
        if (nStrLength == 0) {
            return 0;
        }

        int nResult = 0;
        int for_var_index;
        int h2;
        int check_digit_value;
        int temp_string_integer;
        int nStrDigit;

        for (for_var_index = 1; for_var_index <= nStrLength; for_var_index++) {
            temp_string_integer = Integer.parseInt(sCheckStr.substring(
                    for_var_index - 1, for_var_index));
            // Odd positions, counted from 1 at the left, have weight 1 and even positions weight
            // 2. A doubled digit of up to 18 contributes its two digits, for example 18 adds 1+8.
            // For "12" the sum is 1 + 4 = 5, giving check digit 5.
            if (for_var_index % 2 == 1) { // 1,3,5,7
                h2 = temp_string_integer * 1;
            } else {
                h2 = temp_string_integer * 2;
            }

            nResult += (h2 / 10);
            nStrDigit = h2 % 10;
            nResult += nStrDigit;
        }

        check_digit_value = 10 - (nResult % 10);
        // When the sum is a multiple of 10 the raw value would be 10, which is not a single digit,
        // so it maps to 0. For example, "19" sums to 1 + (1+8) = 10, giving 0.
        if (check_digit_value == 10) {
            nResult = 0;
        } else {
            nResult = check_digit_value;
        }
        return nResult;
    }
}
