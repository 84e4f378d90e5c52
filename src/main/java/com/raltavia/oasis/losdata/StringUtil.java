/*
 * Static helpers for everyday string work: null-safe defaults and tests, substring replacement,
 * truncation, URL and HTML escaping, number and e-mail validation, converting between arrays,
 * lists, maps and strings, character filtering, file-name parsing, a CRC-based short checksum and
 * trimming trailing zeros from doubles. There is no shared state, so calls can be made in any
 * order and from any thread. Several helpers build on others: nvl ends in noNulls, the String
 * replaceAll and UrlEncodeParms go through the StringBuilder replaceAll, and the list checks call
 * the single-value checks per element. rmSurroundingWhiteSpace chains the two edge trims, and
 * getFileWithoutExt first strips the path with getBaseFileName. Many methods treat null and ""
 * alike and return "" for both, but some return null or an empty collection instead, as noted on
 * each.
 */
package com.raltavia.oasis.losdata;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Every member is static, so callers use the class name directly; the public constructor creates
 * an object with no fields.
 */
public class StringUtil {

    public static final String SVN_ID = "SVN_ID=$Id: StringUtil.java 26382 2018-03-09 22:44:41Z jdoe $";

    public StringUtil() {
    }

    /*
     * never returns nulls even if defaults are null
     *
     */

    public static String nvl(String value, String defaultValue) {
        // Only null and "" count as missing; " " is kept as it is. For example nvl(" ", "x") gives
        // " ", while nvl(null, null) gives "".
        if (value == null || value.equals("")) {
            return noNulls(defaultValue);
        }
        return noNulls(value);
    }

    /*
     * returns true if the value is neither null nor empty
     * when passed null returns false
     * when passed "" returns false
     * otherwise returns true
     */
    public static boolean hasValue(final String value) {
        return value != null && !value.equals("");
    }

    /**
     * String.trim drops every leading and trailing char up to U+0020, so "\t\n " also counts as
     * having no value.
     */
    public static boolean hasValueIgnoreSpaces(final String value) {
        return value != null && !value.trim().equals("");
    }

    /*
    *  repeats chars so that the result contains it i times
    *  (returns chars once if i is less than 2)
    */

    public static String fillChars(String chars, int i) {
        // A count below 2 still yields one copy, so fillChars("ab", 0) gives "ab" and
        // fillChars("ab", 3) gives "ababab".
        String empty = "";
        if (chars == null || chars.equals("")) {
            return empty;
        }
        else {
            StringBuilder stringbuilder = new StringBuilder(chars);
            for (int j = 1; j < i; j++) {
                stringbuilder.append(chars);
            }
            return stringbuilder.toString();
        }
    }

    /**
     * Takes a String and duplicates it X times, and returns the complete String as a result.
     * Example: ("ABC", 2) would return: ABCABC
     *
     * @param in           the input String that you are trying to duplicate
     * @param outputLength the number of times the input should be duplicated
     * @return A duplicated String according to the input String and number
     */
    public static String duplicateString(String in, int outputLength) {
        // Unlike fillChars, a count of zero or less yields "", so duplicateString("ab", 0) gives
        // "" where fillChars gives "ab".
        if (in == null || in.equals("") || outputLength <= 0) {
            return "";
        }
        StringBuilder string = new StringBuilder("");
        for (int i = 0; i < outputLength; i++)
            string.append(in);
        return string.toString();
    }

    /**
     * Replaces all instances of "replaceWhat" inside "work" with "replaceWith"
     * 
     * @param work
     * @param replaceWhat
     * @param replaceWith
     * @return true if anything got replaced
     */
    public static boolean replaceAll(StringBuffer work, String replaceWhat, String replaceWith) {
        // An empty search string is rejected because indexOf("") matches at every offset and the
        // loop would never end.
        if (work == null || replaceWhat == null || replaceWith == null || replaceWhat.length() == 0) {
            return false;
        }

        boolean retVal = false;

        int aLength = replaceWhat.length();
        int bLength = replaceWith.length();
        int offset = 0;
        int index = 0;

        while (true) {
            // The search restarts after the inserted text, so replacement text is never searched
            // again. Replacing "a" with "aa" in "a" finds index 0, gives "aa", sets offset 0+2=2,
            // and the next search returns -1. If offset did not move past the insert, this case
            // would loop forever.
            index = work.indexOf(replaceWhat, offset);
            if (index == -1) {
                break;
            }
            work.replace(index, index + aLength, replaceWith);
            // Using bLength rather than aLength matters because the buffer has already changed
            // length. For "xAy" with "A"→"BBB", the next search starts at 1+3=4, just past "BBB".
            offset = index + bLength;
            retVal = true;
        }

        return retVal;
    }

    /**
     * Same algorithm as the StringBuffer overload. The String overload and UrlEncodeParms rely on
     * this version.
     */
    public static boolean replaceAll(StringBuilder work, String replaceWhat, String replaceWith) {
        if (work == null || replaceWhat == null || replaceWith == null || replaceWhat.length() == 0) {
            return false;
        }

        boolean retVal = false;

        int aLength = replaceWhat.length();
        int bLength = replaceWith.length();
        int offset = 0;
        int index = 0;

        while (true) {
            index = work.indexOf(replaceWhat, offset);
            if (index == -1) {
                break;
            }
            work.replace(index, index + aLength, replaceWith);
            offset = index + bLength;
            retVal = true;
        }

        return retVal;
    }

    public static String replaceAll(String work, String replaceWhat, String replaceWith) {
        // A null argument gives null here, while the builder overloads return false. An empty
        // replaceWhat returns an unchanged copy, because the builder overload refuses it.
        if (work == null || replaceWhat == null || replaceWith == null) {
            return null;
        }
        StringBuilder workSB = new StringBuilder(work);
        replaceAll(workSB, replaceWhat, replaceWith);
        return workSB.toString();
    }

    /**
     * Keeps the first length chars and may add "..." after them, so the result can be up to
     * length+3 chars long. For example ("abcdef", 3, true) gives "abc...". Input that already fits
     * is returned unchanged, with no ellipsis.
     */
    public static String beginChars(String in, int length, boolean addElipses) {
        String retVal = null;
        if (in == null) {
            retVal = "";
        }
        else if (in.length() <= length) {
            retVal = in;
        }
        else {
            if (addElipses) {
                retVal = in.substring(0, length) + "...";
            }
            else {
                retVal = in.substring(0, length);
            }
        }
        return retVal;
    }

    /**
     * Mirror of beginChars that keeps the tail, so ("abcdef", 2, true) gives "...ef".
     */
    public static String endChars(String in, int length, boolean addElipses) {
        String retVal = null;
        if (in == null) {
            retVal = "";
        }
        else if (in.length() <= length) {
            retVal = in;
        }
        else {
            if (addElipses) {
                retVal = "..." + in.substring(in.length() - length);
            }
            else {
                retVal = in.substring(in.length() - length);
            }
        }
        return retVal;
    }

    /**
     * Splits the input at the first occurrence of the separator into a single key/value pair.
     * The value starts one character after the start of the separator.
     *
     * @param input
     *            a String in the format key=value
     * @param separator
     *            "=" in this example
     * @return a map holding the single entry key -> value, empty if the input is null or has no separator
     */
    public static Map<String, String> getParmValue(String input, String separator) {

        String empty = "";
        Map<String, String> retVal = new HashMap<String, String>();

        if (input == null) {
            return retVal;
        }
        if (separator != null) {
            separator.equals(empty);
        }

        // Only the first separator splits the input, so "a=b=c" gives key "a" and value "b=c".
        int index = input.indexOf(separator);
        if (index == -1) {
            return retVal;
        }

        String key = input.substring(0, index);
        String val = null;

        // Steps past the first char of the separator. "k=" has index 1 and the length is not
        // greater than 2, so its value is "". "=v" gives key "" and value "v".
        index++;
        if (input.length() > index) {
            val = input.substring(index);
        }
        else {
            val = empty;
        }

        retVal.put(key, val);
        return retVal;

    }

    /*
     * returns blank ("") if the matchString is not found inside mainString
     * 
     */
    public static String getIndexOf(String mainString, String matchString, boolean ignoreCase) {
        // A match returns the rest of mainString from the match on, with the original casing kept.
        // For example ("Hello World", "WORLD", true) gives "World". An empty matchString matches
        // at 0 and returns the whole string.
        String retVal = "";
        if (mainString == null || matchString == null) {
            return retVal;
        }
        int index;
        if (ignoreCase) {
            // The case-insensitive search works by upper-casing both sides; the substring is still
            // taken from the original mainString.
            index = mainString.toUpperCase().indexOf(matchString.toUpperCase());
        }
        else {
            index = mainString.indexOf(matchString);
        }
        if (index == -1) {
            return retVal;
        }
        retVal = mainString.substring(index);
        return retVal;
    }

    /**
     * Same as getIndexOf but from the last match, so ("a/b/c", "/", false) gives "/c".
     */
    public static String getLastIndexOf(String mainString, String matchString, boolean ignoreCase) {
        String retVal = "";
        if (mainString == null || matchString == null) {
            return retVal;
        }
        int index;
        if (ignoreCase) {
            index = mainString.toUpperCase().lastIndexOf(matchString.toUpperCase());
        }
        else {
            index = mainString.lastIndexOf(matchString);
        }
        if (index == -1) {
            return retVal;
        }
        retVal = mainString.substring(index);
        return retVal;
    }

    public static String UrlEncodeParms(String unEncodedParm) throws Exception {
        String retVal = unEncodedParm;
        // Null and "" are returned unchanged, so a null input yields null, not "".
        if (unEncodedParm == null || unEncodedParm.equals("")) {
            // No op
        }
        else {
            // Form encoding in UTF-8: a space becomes '+' and other reserved bytes become %XX. A
            // checked encoding exception is passed to the caller through the throws clause.
            retVal = URLEncoder.encode(unEncodedParm, "UTF-8");
            // additionally encode single quotes
            StringBuilder work = new StringBuilder(retVal);
            replaceAll(work, "\'", "%27");
            retVal = work.toString();
        }
        return retVal;
    }

    /**
     * Escapes only '<' and '>'; '&' and quotes pass through unchanged. Null and "" are returned as
     * given.
     */
    public static String HTMLEncode(String s) {
        String retVal = s;
        if (s == null || s.equals("")) {
            // No op
        }
        else {
            StringBuilder encodedMsg = new StringBuilder();
            char[] chars = s.toCharArray();
            for (int i = 0; i < s.length(); i++) {
                char ch = chars[i];
                if (ch == '<') {
                    encodedMsg.append("&lt;");
                }
                else {
                    if (ch == '>') {
                        encodedMsg.append("&gt;");
                    }
                    else {
                        encodedMsg.append(ch);
                    }
                }
            }
            retVal = encodedMsg.toString();
        }
        return retVal;
    }

    /**
     * Escapes markup and quote characters as well as '&'. Each input char is visited once, so the
     * '&' of an entity written here is never escaped again; "<" becomes "&lt;", not "&amp;lt;".
     */
    public static String HTMLEncode2(String s) {
        String retVal = s;
        if (s == null || s.equals("")) {
            // No op
        }
        else {
            StringBuilder encodedMsg = new StringBuilder();
            char[] chars = s.toCharArray();
            for (int i = 0; i < s.length(); i++) {
                char ch = chars[i];
                if (ch == '<') {
                    encodedMsg.append("&lt;");
                }
                else if (ch == '>') {
                    encodedMsg.append("&gt;");
                }
                else if (ch == '\"') {
                    encodedMsg.append("&quot;");
                }
                else if (ch == '\'') {
                    encodedMsg.append("&#039;");
                }
                else if (ch == '\\') {
                    encodedMsg.append("&#092;");
                }
                else if (ch == '&') {
                    encodedMsg.append("&amp;");
                }
                else {
                    encodedMsg.append(ch);
                }
            }
            retVal = encodedMsg.toString();
        }
        return retVal;
    }

    /**
     * Case-insensitive match against a fixed set of true words; anything else, including null, "",
     * " yes" or "on", gives false.
     */
    public static boolean isTrue(String input) {
        boolean retVal = false;
        try {
            if (input == null || input.equals("")) {
                // no op
            }
            else if (input.equalsIgnoreCase("TRUE") || input.equalsIgnoreCase("T") || input.equalsIgnoreCase("1") || input.equalsIgnoreCase("YES") || input.equalsIgnoreCase("Y")) {
                retVal = true;
            }
        }
        catch (Exception e) {
            // ignore this and return false
        }
        return retVal;
    }

    public static boolean isNumeric(final String s) {
        boolean retVal = false;
        try {
            if (s == null || s.equals("")) {
                // no op
            }
            else {
                // Double.parseDouble also accepts exponents, "NaN", "Infinity", surrounding
                // whitespace and a trailing d/f suffix, so "1e3", " 2 " and "NaN" all count as
                // numeric.
                Double.parseDouble(s);
                retVal = true;
            }
        }
        catch (Exception e) {
            // ignore this and return false
        }
        return retVal;
    }

    /**
     * Looks only for ASCII letters, so "-123.01E2" is true because of the 'E', and accented
     * letters do not count. The pattern is compiled again on every call.
     */
    public static boolean isStringContainAlpha(final String s) {
        return (hasValue(s) && Pattern.compile("[a-zA-Z]").matcher(s).find());
    }

    /**
     * An empty list returns true because there is nothing to fail. A null element fails, since
     * isNumeric(null) is false.
     */
    public static boolean isNumeric(List<String> sList) {
        if (sList == null) {
            return false;
        }
        try {
            for (String s : sList) {
                if (!isNumeric(s)) {
                    return false;
                }
            }
            return true;
        }
        catch (Exception e) {
            // ignore this and return false
            return false;
        }
    }

    public static boolean isInteger(final String s) {
        boolean retVal = false;
        try {
            if (s == null || s.equals("")) {
                // no op
            }
            else {
                // Long.parseLong takes whole numbers within the long range only. "1.0", " 5" and
                // "9223372036854775808" (one above Long.MAX_VALUE) all give false, while "+5" and
                // "-5" pass.
                Long.parseLong(s);
                retVal = true;
            }
        }
        catch (Exception e) {
            // ignore this and return false
        }
        return retVal;
    }

    /**
     * Each element must pass isIntPositive, so "0" and "12" pass and "-1" fails. An empty list
     * gives true and a null list false.
     */
    public static boolean isInteger(List<String> sList, boolean isPositive) {
        if (sList == null) {
            return false;
        }
        try {
            for (String s : sList) {
                if (!isIntPositive(s)) {
                    return false;
                }
            }
            return true;
        }
        catch (Exception e) {
            // ignore this and return false
            return false;
        }
    }

    /**
     * Zero counts as positive here, since the test is >= 0. isInteger already rules out bad input
     * before the second parse.
     */
    public static boolean isIntPositive(final String s) {
        boolean retVal = false;
        try {
            if (isInteger(s)) {
                if (Long.parseLong(s) >= 0) {
                    retVal = true;
                }
            }
        }
        catch (Exception e) {
            // ignore this and return false
        }
        return retVal;
    }

    /**
     * Joins the items with commas and no spaces inside braces. {"a", null} gives "{a,null}", an
     * empty array "{}", and a null array "null".
     */
    public static String toString(String[] in) {
        StringBuilder retVal = new StringBuilder();

        if (in == null) {
            retVal.append("null");
        }
        else {
            retVal.append("{");
            for (int i = 0; i < in.length; i++) {
                if (i != 0) {
                    retVal.append(",");
                }
                retVal.append(in[i]);
            }
            retVal.append("}");
        }
        return retVal.toString();
    }

    /**
     * Each row is formatted by the one-dimensional overload, so {{"a","b"},{"c"}} gives
     * "{{a,b},{c}}", and a null row appears as "null".
     */
    public static String toString(String[][] in) {
        StringBuilder retVal = new StringBuilder();

        if (in == null) {
            retVal.append("null");
        }
        else {
            retVal.append("{");
            for (int i = 0; i < in.length; i++) {
                if (i != 0) {
                    retVal.append(",");
                }
                retVal.append(toString(in[i]));
            }
            retVal.append("}");
        }
        return retVal.toString();
    }

    public static String[] toStringArr(final String s) {
        if (s == null) {
            return null;
        }
        String[] retVal = new String[1];
        retVal[0] = s;
        return (retVal);
    }

    public static String[] toStringArr(final String s, int len) {

        // A negative len throws NegativeArraySizeException, and zero gives an empty array. Every
        // slot holds the same s reference.
        String[] retVal = new String[len];

        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = s;
        }

        return (retVal);
    }

    public static String[] toStringArr(List<String> sList) {
        // An empty list gives null, not a zero-length array, so callers must check for null in
        // both cases.
        if (sList == null || sList.size() == 0) {
            return null;
        }

        String[] retVal = new String[sList.size()];
        int i = 0;
        for (String s : sList) {
            retVal[i] = s;
            i++;
        }
        return (retVal);

    }

    public static List<String> toList(String[] sArr) {
        // Always returns a new list, empty for a null array; this differs from toStringArr(List),
        // which returns null for empty input.
        List<String> retVal = new ArrayList<String>();
        if (sArr != null) {
            for (int i = 0; i < sArr.length; i++) {
                retVal.add(sArr[i]);
            }
        }
        return (retVal);
    }

    public static String toString(Object o) {
        String retVal = "";
        if (o == null) {
            // no op
        }
        else {
            retVal = o.toString();
        }
        return (retVal);
    }

    /**
     * Elements are joined with "," and no space. A null element is written as "null", whereas
     * toStringObjectList writes "" for it through toString(Object).
     */
    public static String toString(List<String> sList) {
        String retVal = "";
        if (sList == null || sList.size() == 0) {
            return retVal;
        }
        StringBuilder retVal1 = new StringBuilder();
        Iterator<String> iter = sList.iterator();
        while (iter.hasNext()) {
            retVal1.append(iter.next());
            if (iter.hasNext()) {
                retVal1.append(",");
            }
        }
        retVal = retVal1.toString();
        return (retVal);
    }

    /**
     * Each element goes through toString(Object), so a null element gives an empty field: [1,
     * null, 2] becomes "1,,2".
     */
    public static String toStringObjectList(List<Object> objList) {
        String retVal = "";
        if (objList == null || objList.size() == 0) {
            return retVal;
        }
        StringBuilder retVal1 = new StringBuilder();
        Iterator<Object> iter = objList.iterator();
        while (iter.hasNext()) {
            retVal1.append(toString(iter.next()));
            if (iter.hasNext()) {
                retVal1.append(",");
            }
        }
        retVal = retVal1.toString();
        return (retVal);
    }

    public static String toString(Map<Object,Object> input) {
        StringBuilder sb = new StringBuilder();
        if (input == null || input.size() == 0) {
            sb.append("{}");
            return sb.toString();
        }
        sb.append("{");
        Set<Map.Entry<Object,Object>> entrySet = input.entrySet();
        for (Map.Entry<Object,Object> entry : entrySet) {
            // The buffer holds only "{" until the first entry is written, so a length above 1
            // means a separator is needed. {a=1, b=null} becomes "{a=1, b=}", in the map's own
            // iteration order.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            // A null key is printed as "null", while a null value goes through toString(Object)
            // and prints as "".
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(toString(entry.getValue()));
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Wraps the string in a single-element list. Use the parameterized method below to split by a delimiter.
     * 
     * @param s
     * @return a list holding s, or null if s is null or empty
     */
    public static List<String> toList(String s) {
        // Null or "" gives null rather than an empty list, unlike the delimiter overload below.
        List<String> retVal = null;
        if (s == null || s.equals("")) {
            return retVal;
        }
        retVal = new ArrayList<String>();
        retVal.add(s);
        return (retVal);
    }

    public static List<String> toList(String s, String delim) {
        List<String> retVal = new ArrayList<String>();
        if (s == null || s.equals("")) {
            return retVal;
        }

        // Each char of delim is a separate delimiter, and empty tokens are skipped. ("a,,b;c",
        // ",;") gives [a, b, c], and a string of only delimiters gives an empty list.
        StringTokenizer tok = new StringTokenizer(s, delim);
        while (tok.hasMoreTokens()) {
            retVal.add(tok.nextToken());
        }

        return (retVal);

    }

    /**
     * Case-sensitive. An empty searchStr is always found, and a null on either side gives false.
     */
    public static boolean isContained(String in, String searchStr) {
        boolean retVal = false;
        if (in != null && searchStr != null) {
            int index = in.indexOf(searchStr);
            if (index != -1) {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Takes 2 Strings and decides if they are the same. Two NULLs are
     * considered equal; a NULL and a non-NULL String are not.
     * 
     * @param s1
     *            The first string
     * @param s2
     *            The second string
     * @return True if they are considered equivalent
     */
    public static boolean isEqual(String s1, String s2) {
        boolean retVal = true;
        if (s1 == null && s2 == null) {
            retVal = true;
        }
        else if (s1 != null) {
            // String.equals(null) is false, so a non-null s1 with a null s2 is unequal, matching
            // the case on the else branch.
            retVal = s1.equals(s2);
        }
        else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Removes all non-numeric characters from a String. A leading minus sign and
     * the first decimal point are kept. This method will maintain commas and
     * percentage signs if includeMathSigns is true.
     * 
     * @param in
     *            The input String
     * @param includeMathSigns
     *            whether commas and percentage signs are kept
     * @return The input String with no non-numeric characters. Will return
     *         empty String if input is blank.
     */
    public static String rmNonNumeric(String in, boolean includeMathSigns) {
        // Null or "" gives "", not null.
        String retVal = "";

        if (in == null || in.equals("")) {
            // no op
        }
        else {
            StringBuilder sb = new StringBuilder();
            char[] inAsChars = in.toCharArray();
            boolean hasPt = false;
            for (int x = 0; x < in.length(); x++) {
                char ch = inAsChars[x];
                // Character.isDigit accepts Unicode digits from other scripts, not only ASCII 0-9.
                if (Character.isDigit(ch)) {
                    sb.append(ch);
                }
                else if (ch == '-' && x == 0) {
                    sb.append(ch);
                }
                else if (ch == '.' && !hasPt) {
                    sb.append(ch);
                    hasPt = true;
                }
                else if (ch == '%' && includeMathSigns) {
                    sb.append(ch);
                }
                else if (ch == ',' && includeMathSigns) {
                    sb.append(ch);
                }
            }
            retVal = sb.toString();
        }
        return retVal;
    }

    /**
     * Removes all non-alpha-numeric characters from a String.
     * 
     * @param in
     *            The input String
     * @return The input String with no non-alpha-numeric characters. Will
     *         return empty String if input is blank.
     */
    public static String rmNonAlphaNumeric(String in) {
        String retVal = "";

        if (in == null || in.equals("")) {
            // no op
        }
        else {
            StringBuilder sb = new StringBuilder();
            char[] inAsChars = in.toCharArray();
            for (int x = 0; x < in.length(); x++) {
                char ch = inAsChars[x];
                // Character.isLetterOrDigit is Unicode-aware, so accented and non-Latin letters
                // are kept. Only punctuation, symbols and whitespace are dropped.
                if (Character.isLetterOrDigit(ch)) {
                    sb.append(ch);
                }
            }
            retVal = sb.toString();
        }
        return retVal;
    }

    /**
     * Removes all non-alpha-numeric characters from a String with an exception.
     * This method will keep any characters that are in the exception list.
     * 
     * @param in
     *            The input String
     * @param exeptions
     *            List<Character> a list of CHARACTER exceptions
     * @return The input String with no non-alpha-numeric/non-exceptions
     *         characters Will return empty String if input is blank.
     */
    public static String rmNonAlphaNumeric(String in, List<Character> exeptions) {
        String retVal = "";

        if (in == null || in.equals("")) {
            // no op
        }
        else {
            StringBuilder sb = new StringBuilder();
            char[] inAsChars = in.toCharArray();
            for (int x = 0; x < in.length(); x++) {
                char ch = inAsChars[x];
                if (Character.isLetterOrDigit(ch)) {
                    sb.append(ch);
                }
                else if (exeptions != null && exeptions.contains(new Character(ch))) {
                    sb.append(ch);
                }
            }
            retVal = sb.toString();
        }
        return retVal;
    }

    /**
     * Removes all white spaces from a String. These characters include tabs, spaces, newlines, returns.
     * 
     * @param in
     *            The input String
     * @return The input String with no white space characters. Will return empty String if input is blank.
     */
    public static String rmWhiteSpace(String in) {
        String retVal = "";

        if (in == null || in.equals("")) {
            // no op
        }
        else {
            StringBuilder sb = new StringBuilder();
            char[] inAsChars = in.toCharArray();
            for (int x = 0; x < in.length(); x++) {
                char ch = inAsChars[x];
                // Character.isWhitespace excludes non-breaking spaces, so those chars stay in the
                // result.
                if (!Character.isWhitespace(ch)) {
                    sb.append(ch);
                }
            }
            retVal = sb.toString();
        }
        return retVal;
    }

    /**
     * Takes a string and replaces all characters outside printable ASCII. Common accented letters and
     * typographic quotes/dashes are mapped to plain ASCII equivalents; anything else is replaced with replaceChar.
     * 
     * @param in
     *            A string possibly with control characters
     * @param replaceChar
     *            The replacement for characters that have no mapping
     * @param keepNewLine
     *            whether newlines and carriage returns are kept
     * @param keepTabs
     *            whether tabs are kept
     * @return A string with only printable ASCII plus any kept newlines/tabs.
     */
    public static String replaceNonText(String in, String replaceChar, boolean keepNewLine, boolean keepTabs) {
        String retVal = ("");
        if (in == null || in.equals("")) {
            // no op
        }
        else {
            StringBuilder retVal1 = new StringBuilder(retVal);
            for (int i = 0; i < in.length(); i++) {
                char thisChar = (in.charAt(i));

                // Every char outside printable ASCII, including DEL (127) and each half of a
                // surrogate pair, ends up in one of the branches below. So a single emoji outside
                // the BMP becomes two copies of replaceChar.
                if (thisChar < 32 || thisChar > 126) {
                    // Newlines are kept only when keepNewLine is set. Otherwise, like a tab
                    // without keepTabs, they fall through the mapping and become replaceChar.
                    if (keepNewLine && (thisChar == '\n' || thisChar == '\r')) {
                        // keep it
                        retVal1.append(thisChar);
                    }
                    else if (keepTabs && thisChar == '\t') {
                        retVal1.append(thisChar);
                    }
                    else if ((thisChar == '\u00C0') || (thisChar == '\u00C1') || (thisChar == '\u00C2') ||
                            (thisChar == '\u00C3') || (thisChar == '\u00C4') || (thisChar == '\u00C5'))
                    {
                        retVal1.append("A");
                    }
                    else if ((thisChar == '\u00C8') || (thisChar == '\u00C9') || (thisChar == '\u00CA') ||
                            (thisChar == '\u00CB'))
                    {
                        retVal1.append("E");
                    }
                    else if ((thisChar == '\u00CC') || (thisChar == '\u00CD') || (thisChar == '\u00CE') ||
                            (thisChar == '\u00CF'))
                    {
                        retVal1.append("I");
                    }
                    else if ((thisChar == '\u00D1')) {
                        retVal1.append("N");
                    }
                    else if ((thisChar == '\u00D2') || (thisChar == '\u00D3') || (thisChar == '\u00D4') ||
                            (thisChar == '\u00D5') || (thisChar == '\u00D6'))
                    {
                        retVal1.append("O");
                    }
                    else if ((thisChar == '\u00D9') || (thisChar == '\u00DA') || (thisChar == '\u00DB') ||
                            (thisChar == '\u00DC'))
                    {
                        retVal1.append("U");
                    }
                    else if ((thisChar == '\u00DD')) {
                        retVal1.append("Y");
                    }
                    else if ((thisChar == '\u00E0') || (thisChar == '\u00E1') || (thisChar == '\u00E2') ||
                            (thisChar == '\u00E3') || (thisChar == '\u00E4') || (thisChar == '\u00E5'))
                    {
                        retVal1.append("a");
                    }
                    else if ((thisChar == '\u00E7')) {
                        retVal1.append("c");
                    }
                    else if ((thisChar == '\u00E8') || (thisChar == '\u00E9') || (thisChar == '\u00EA') ||
                            (thisChar == '\u00EB'))
                    {
                        retVal1.append("e");
                    }
                    else if ((thisChar == '\u00EC') || (thisChar == '\u00ED') || (thisChar == '\u00EE') ||
                            (thisChar == '\u00EF'))
                    {
                        retVal1.append("i");
                    }
                    else if ((thisChar == '\u00F1')) {
                        retVal1.append("n");
                    }
                    else if ((thisChar == '\u00F2') || (thisChar == '\u00F3') || (thisChar == '\u00F4') ||
                            (thisChar == '\u00F5') || (thisChar == '\u00F6'))
                    {
                        retVal1.append("o");
                    }
                    else if ((thisChar == '\u00F9') || (thisChar == '\u00FA') || (thisChar == '\u00FB') ||
                            (thisChar == '\u00FC'))
                    {
                        retVal1.append("u");
                    }
                    else if ((thisChar == '\u00FD') || (thisChar == '\u00FF')) {
                        retVal1.append("y");
                    }
                    else if ((thisChar == '\u2019') || (thisChar == '\u2018')) {
                        retVal1.append("'");
                    }
                    else if ((thisChar == '\u201C') || (thisChar == '\u201D')) {
                        retVal1.append("\"");
                    }
                    else if ((thisChar == '\u2013')) {
                        retVal1.append("-");
                    }
                    else if ((thisChar == '\u2044')) {
                        retVal1.append("/");
                    }
                    else if ((thisChar == '\u2026')) {
                        // This mapping writes three chars for one, so the output can be longer
                        // than the input.
                        retVal1.append("...");
                    }
                    else {
                        // no mapping, use the replacement instead
                        retVal1.append(replaceChar);
                    }
                }
                else {
                    // Printable ASCII from space to '~' is copied unchanged.
                    retVal1.append(thisChar);
                }
            }
            retVal = retVal1.toString();

        }

        return (retVal);
    }

    public static String rmBeginWhiteSpace(String in) {
        String retVal = "";

        if (in == null || in.equals("")) {
            // no op
        }
        else {
            StringBuilder sb = new StringBuilder();
            char[] inAsChars = in.toCharArray();
            // Once the first non-whitespace char is seen, everything after it is copied verbatim,
            // inner whitespace included. Input made only of whitespace gives "".
            boolean started = false;
            for (int x = 0; x < in.length(); x++) {
                char ch = inAsChars[x];
                if (started == true) {
                    sb.append(ch);
                }
                else if (!Character.isWhitespace(ch)) {
                    sb.append(ch);
                    started = true;
                }
            }
            retVal = sb.toString();
        }
        return retVal;
    }

    public static String rmEndWhiteSpace(String in) {
        String retVal = "";

        if (in == null || in.equals("")) {
            // no op
        }
        else {
            StringBuilder sb = new StringBuilder();
            char[] inAsChars = in.toCharArray();
            boolean started = false;
            // Scans from the end so that trailing whitespace is skipped until the first
            // non-whitespace char. The kept chars are collected backwards, which is why the
            // builder is reversed afterwards.
            for (int x = in.length() - 1; x >= 0; x--) {
                char ch = inAsChars[x];
                if (started == true) {
                    sb.append(ch);
                }
                else if (!Character.isWhitespace(ch)) {
                    sb.append(ch);
                    started = true;
                }
            }
            // Restores the original order of the chars collected back to front.
            sb.reverse();
            retVal = sb.toString();
        }
        return retVal;
    }

    public static String rmSurroundingWhiteSpace(String in) {
        // Trims the end first and then the start. Null gives "", because rmEndWhiteSpace maps null
        // to "".
        return rmBeginWhiteSpace(rmEndWhiteSpace(in));
    }

    public static String noNulls(String in) {
        return (in == null) ? "" : in;
    }

    /**
     * Null or "" is returned as given rather than turned into "".
     */
    public static String getBaseFileName(String in) {

        if (in == null || (in.equals(""))) {
            return in;
        }

        String retVal = in;
        int lastSlash = retVal.lastIndexOf("/");

        // A backslash is looked for only when there is no '/', so "C:\\dir\\a.txt" gives "a.txt".
        // A path ending in a separator, such as "dir/", gives "".
        if (lastSlash == -1) {
            lastSlash = retVal.lastIndexOf("\\");
        }

        if (lastSlash != -1) {
            retVal = retVal.substring(lastSlash + 1);
        }

        return retVal;
    }

    public static String getFileExtension(String in, boolean toLower) {

        if (in == null) {
            return in;
        }
        if ((in.equals(""))) {
            return in;
        }

        String retVal = "";

        // Takes the text after the last dot. "a.TXT" gives "txt" when toLower is set, "name."
        // gives "" and ".bashrc" gives "bashrc"; a name with no dot gives "".
        int index = in.lastIndexOf(".");
        if (index != -1) {
            if (in.length() > index + 1) {
                retVal = in.substring(index + 1);
            }
        }
        if (toLower) {
            retVal = retVal.toLowerCase();
        }
        return retVal;
    }

    public static String getFileWithoutExt(String in, boolean removeNonStandardChar) {
        if (in == null || (in.equals("")))
        {
            return in;
        }

        String retVal = in;

        // first remove any path if necessary
        retVal = getBaseFileName(in);

        // The path is stripped first, so only a dot in the file name counts, and everything from
        // the last dot on is dropped. ".hidden" gives "".
        int index = retVal.lastIndexOf(".");
        if (index != -1) {
            retVal = retVal.substring(0, index);
        }
        if (removeNonStandardChar) {
            // Removes anything outside ASCII letters, digits and '_'. "dir/my-file.v2.txt" becomes
            // "my-file.v2" and then "myfilev2".
            retVal = retVal.replaceAll("[^A-Z0-9a-z_]", "");
        }
        return retVal;
    }

    public static int getCountChars(String in, String findChars) {
        if (!hasValue(in) || !hasValue(findChars))
        {
            return 0;
        }
        int retVal = 0;
        int cLen = findChars.length();
        if (cLen > 0) {
            // Counts matches that do not overlap, because each search restarts after the match.
            // "aaaa" with "aa" gives 2, not 3.
            int ixCurr = in.indexOf(findChars);
            while (ixCurr != -1) {
                retVal++;
                ixCurr = in.indexOf(findChars, ixCurr + cLen);
            }
        }
        return retVal;
    }

    public static String getMapValue(Map<String, ?> in, Object objInMap, String defValue) {
        // A null map or key gives null rather than defValue. defValue is used only when the key is
        // absent or mapped to null; any other value is turned into text with its toString.
        if (in == null) {
            return null;
        }
        if (objInMap == null) {
            return null;
        }
        String retVal = defValue;
        if (in.containsKey(objInMap)) {
            Object objInMapResult = in.get(objInMap);
            if (objInMapResult != null) {
                retVal = objInMapResult.toString();
            }
        }
        return retVal;
    }

    public static boolean isEmailValid(String email) {
        if (!hasValue(email))
        {
            return false;
        }
        String emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static long getSimpleSum(String in, int len) {
        // Out-of-range lengths are forced to 18 digits; 10^18 is still exactly representable as a
        // double and fits in a long.
        if (len <= 0 || len >= 18) {
            len = 18;
        }
        long retVal;
        // getBytes uses the platform default charset, so text outside ASCII can give different
        // sums on different systems.
        byte[] bytes = in.getBytes();
        Checksum checksum = new CRC32();
        checksum.update(bytes, 0, bytes.length);
        // CRC32 values lie between 0 and 2^32-1, at most 10 digits, so for len of 10 or more the
        // modulo leaves the value unchanged. With len 3 the result is the CRC mod 1000, in the
        // range 0 to 999.
        long lngChecksum = checksum.getValue();
        long modVal = (long) Math.pow(10, len);
        lngChecksum = lngChecksum % modVal;
        retVal = Math.abs(lngChecksum);
        return retVal;
    }

    public static Set<String> findDuplicatesValues(List<String> listContainingDuplicates) {

        final Set<String> setToReturn = new HashSet<String>();
        final Set<String> set1 = new HashSet<String>();
        for (final String yourInt : listContainingDuplicates) {
            // Set.add returns false for a value already seen, so each repeated value is reported
            // once however often it repeats. null is handled like any other value, and the order
            // of the input list is lost.
            if (!set1.add(yourInt)) {
                setToReturn.add(yourInt);
            }
        }
        return setToReturn;
    }

    public static boolean checkAgainstRegex(final String in, final String regex) {
        // String.matches must match the whole string, not just part of it, and it compiles the
        // regex on every call.
        return in.matches(regex);
    }

    public static String toStringNoTrailing0s(double d) {
        StringBuilder sb = new StringBuilder();
        sb.append(Double.toString(d));
        // Scientific forms are returned unchanged, since stripping zeros there would change the
        // exponent ("1.0E10" would become "1.0E1"). "NaN" and "Infinity" contain no '.' and are
        // returned as they are.
        if (sb.indexOf(".") < 0 || sb.indexOf("E") >= 0) {
            return sb.toString();
        }
        // The '.' always stops this loop before it reaches any integer digit, so for example 10.0
        // gives "10.0", then "10.", then "10", and 2.50 gives "2.5".
        while (sb.charAt(sb.length() - 1) == '0') {
            sb.setLength(sb.length() - 1);
        }
        if (sb.charAt(sb.length() - 1) == '.') {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Prints "-123.01E2=true", because the 'E' counts as a letter, followed by "10".
     */
    public static void main(String[] args) {
        System.out.println("-123.01E2=" + Boolean.toString(StringUtil.isStringContainAlpha("-123.01E2")));
        System.out.println(StringUtil.toStringNoTrailing0s(10.0000));
    }

}
