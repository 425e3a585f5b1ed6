/*
 * Static string and EditText helpers that share no state. They cover space removal, phone
 * grouping, live reformatting of phone and password fields, a search key built from spellings,
 * regex escaping, flat JSON to map conversion, a null-aware emptiness test and multicolor text.
 * changeEditTextForm relies on formatPhone, and combineSortKey relies on ChineseSpelling.convert
 * for characters in the common CJK range.
 */
package com.brasavia.closer.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符处理工具类
 * 
 */
public class StringUtils {

    /**
     * Only the plain space character is removed; tabs and other whitespace stay, and null passes
     * through as null.
     */
    public static String removeAllSpace(String responseStr) {
        return responseStr == null ? null : responseStr.replace(" ", "");
    }

    /**
     * 将手机号格式化成 xxx xxxx xxxx 形式
     * 
     * @param phone
     * @return
     */
    public static String formatPhone(String phone) {
        String str = "";
        if (phone.length() < 11) {
            str = phone;
        } else if (phone.length() >= 11) {
            StringBuffer sb = new StringBuffer();
            sb.append(phone.subSequence(0, 3)).append(" ");
            sb.append(phone.subSequence(3, 7)).append(" ");
            sb.append(phone.subSequence(7, 11));

            str = sb.toString();
        }
        return str;
    }

    public static void changeEditTextForm(EditText et) {
        String txt = et.getText().toString();
        // Keeps the first 11 digits, spaces removed.
        if (txt.replace(" ", "").length() > 11) {
            et.setText(txt.replace(" ", "").substring(0, 11));

        } else {

            // Text of 11 digits with no spaces skips both branches below and is grouped at the
            // end, e.g. 13812345678 becomes 138 1234 5678 with the cursor at 13.
            int index = txt.indexOf(' ');
            // 处理文字长度为12的情况：删除空格并调整光标位置
            if (txt.length() < 12 && index != -1) {
                txt = txt.replace(" ", "");
                et.setText(txt);
                et.setSelection(txt.length());
            } else if (txt.length() == 12) {
                // The cursor index counts spaces: positions 4 to 8 sit after the first space and 9
                // to 13 after both, so 138 1234 567 with the cursor at 10 becomes 1381234567 with
                // the cursor at 8, while positions 0 to 3 need no shift.
                int tag = et.getSelectionStart();

                txt = txt.replace(" ", "");
                et.setText(txt);
                if (tag >= 4 && tag <= 8) {
                    --tag;
                } else if (tag >= 9 && tag <= 13) {
                    tag -= 2;
                }
                et.setSelection(tag);
            }

            // This also catches text that became 11 digits in the branches above, so stripping and
            // regrouping can happen in one call.
            if (txt.length() == 11) {
                et.setText(formatPhone(txt));
                et.setSelection(13);
            }
        }
    }

    /**
    * 限制空格输入 
    * @param etPassword
    */
    public static void limitSpaceInput(EditText etPassword) {
        String pwd = etPassword.getText().toString();
        int index = pwd.indexOf(' ');

        // Text without spaces is not reset; with ab c d and the cursor at 4, the text becomes abcd
        // with the cursor at 3.
        if (index != -1) {
            // The cursor moves back by the number of spaces removed before it.
            int cursorIndex = etPassword.getSelectionStart();

            etPassword.setText(pwd.replace(" ", ""));
            etPassword.setSelection(pwd.substring(0, cursorIndex).replace(" ", "").length());
        }
    }

    /** 
     * 方法描述：设置搜索引数据
     * 例 张三 -> ZS ZHANGSAN 张三
     * @param str
     * @return
     */
    public static String combineSortKey(String str) {
        StringBuilder firstSpell = new StringBuilder();
        StringBuilder allSpell = new StringBuilder();
        char[] charArr = str.toCharArray(); // 转换为字符数组
        for (int i = 0; i < charArr.length; i++) {
            String spellStr;
            // 判断是否为汉字
            if (new StringBuilder(String.valueOf(charArr[i])).toString().matches("[\\u4E00-\\u9FA5]+")) {
                spellStr = ChineseSpelling.convert(new StringBuilder(String.valueOf(charArr[i]))
                        .toString());
                if (spellStr != null || !TextUtils.isEmpty(spellStr)) {
                    firstSpell.append(spellStr.charAt(0));
                    allSpell.append(spellStr);
                } else {
                    firstSpell.append(spellStr);
                    allSpell.append(spellStr);
                }
            } else if (charArr[i] != ' ') {
                firstSpell.append(charArr[i]);
                allSpell.append(charArr[i]);
            }
        }
        // 添加空格分组
        firstSpell.append(" ");
        allSpell.append(" ");
        // The result is initials, a space, full spellings, a space, then the original; for Bob Lee
        // no character is converted and the result is BOBLEE BOBLEE Bob Lee.
        return (firstSpell.toString().toUpperCase() + allSpell.toString().toUpperCase() + str);
    }

    public static String dealSpecialCharacter(String keyword) {
        StringBuilder strBuilder = new StringBuilder();
        char[] charArr = keyword.toCharArray(); // 转换为字符数组
        for (char c : charArr) {
            // Only these five characters get a backslash, the last being the fullwidth question
            // mark; a.b* becomes a\.b\* while ? or ( pass unchanged.
            if (c == '.' || c == '\\' || c == '*' || c == '+' || c == '\uff1f') {
                strBuilder.append("\\");
            }
            strBuilder.append(c);
        }
        return strBuilder.toString();
    }

    /**
     * 其中map里的数字传递过程中会变成string 此处未转回
     * @param jsonData
     * @return
     */
    public static Map<String, String> getMapFromJson(String jsonData) {
        Map<String, String> valueMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Every top-level value is read with getString, so only one level is flattened and
                // all values come back as text.
                value = jsonObject.getString(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return valueMap;
    }

    /**
     * @param str
     * @return true if the string is null, 0-length or "null"
     */
    public static boolean isEmpty(String str) {
        // The comparison is exact, so a blank string or NULL counts as non-empty.
        return str == null || "".compareTo(str) == 0 || "null".equals(str);
    }

    public static SpannableStringBuilder getColorsString(List<String> strList,
            List<Integer> colorList) {
        // Either list being null or empty gives null rather than an empty builder.
        if (strList == null || colorList == null || strList.size() == 0 || colorList.size() == 0) {
            return null;
        }

        SpannableStringBuilder result = new SpannableStringBuilder();
        int strCount = strList.size();
        int colorCount = colorList.size();
        int lengthCount = 0;
        for (int i = 0; i < strCount; i++) {
            result.append(strList.get(i));
            // Colors repeat when there are fewer colors than strings: with three strings and two
            // colors the spans use colors 0, 1, 0.
            ForegroundColorSpan fcs = new ForegroundColorSpan(colorList.get(i % colorCount));
            result.setSpan(fcs, lengthCount, lengthCount + strList.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // lengthCount holds where the next string starts, so each span covers exactly one
            // appended piece.
            lengthCount = result.length();
        }
        return result;
    }
}
