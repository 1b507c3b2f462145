/*
 * Limits what users can type for names and identity document numbers, and checks entered numbers.
 * The parallel arrays ID_NAMES, ID_LENGTHS and ID_PATTERNS are indexed by the document type that
 * index() resolves. Input filters drop disallowed characters as text is typed or pasted.
 */
package com.telvotor.wm.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input limits for names and identity documents. idType: "0" 身份证, "1" 护照, "2" 港澳通行证,
 * "3" 台湾通行证, "4" 军官证.
 */
public class EditextUtils {
    /**
     * These three arrays must stay the same length and order. Entry i in each one belongs to
     * document type i.
     */
    private static final String[] ID_NAMES = {"身份证号", "护照信息", "港澳居民来往内地通行证", "台湾居民来往大陆通行证", "军官证信息"};
    /**
     * Length caps are set to the longest form the pattern accepts. For example, the Hong
     * Kong/Macau pass allows H or M plus 8 or 10 digits, which is 9 or 11 characters, so the cap
     * is 11.
     */
    private static final int[] ID_LENGTHS = {18, 17, 11, 10, 20};
    private static final String[] ID_PATTERNS = {
            "^[0-9]{17}[0-9Xx]$",
            "^[A-Za-z0-9]{5,17}$",
            "^[HMhm][0-9]{8}([0-9]{2})?$",
            "^[0-9]{8}([0-9]{2})?$",
            "^[\\u4e00-\\u9fa5A-Za-z0-9]{4,20}$"};

    private EditextUtils() {
    }

    /**
     * Text that does not parse, or a number outside 0 to 4, falls back to 0. So "7" or "abc" is
     * handled as 身份证.
     */
    private static int index(String idType) {
        try {
            int i = Integer.parseInt(idType);
            return i >= 0 && i < ID_NAMES.length ? i : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Name field: name characters, at most 50; id field: 身份证 limits.
     */
    public static void setDefault(EditText etName, EditText etId) {
        // The character filter runs first, then the cap of 50 characters.
        etName.setFilters(new InputFilter[]{setNameInputFilter(), new InputFilter.LengthFilter(50)});
        setInputLength(etId, "0");
    }

    /**
     * Letters and digits only, up to the length of the document type.
     */
    public static void setInputLength(EditText editText, String idType) {
        int i = index(idType);
        // Type 4 gets no letter-and-digit filter because its pattern also accepts Chinese
        // characters.
        if (i == 4) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ID_LENGTHS[i])});
        } else {
            editText.setFilters(new InputFilter[]{setCrediteInputFilter(), new InputFilter.LengthFilter(ID_LENGTHS[i])});
        }
    }

    public static void ToastWithIdType(String idType) {
        WMToast.showWMToast("请输入" + ID_NAMES[index(idType)]);
    }

    /**
     * True when idNo has the form of the document type.
     */
    public static boolean judgeIdType(String idType, String idNo) {
        // String.matches checks the whole text, and a null number returns false.
        return idNo != null && idNo.matches(ID_PATTERNS[index(idType)]);
    }

    /**
     * Lets through letters and digits only.
     */
    public static InputFilter setCrediteInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                        sb.append(c);
                    }
                }
                // Returning null keeps the typed text unchanged, while a shorter string replaces
                // it. For example, pasting "AB-12" inserts "AB12".
                return sb.length() == end - start ? null : sb.toString();
            }
        };
    }

    /**
     * Lets through Chinese characters, letters, spaces and the middle dot of foreign names.
     */
    public static InputFilter setNameInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Covers the common CJK range, any letter that Character.isLetter accepts,
                    // spaces, and the middle dot used between parts of foreign names.
                    if ((c >= '\u4e00' && c <= '\u9fa5') || Character.isLetter(c) || c == ' ' || c == '·') {
                        sb.append(c);
                    }
                }
                return sb.length() == end - start ? null : sb.toString();
            }
        };
    }
}
