/*
 * Turns "[emN]" tokens in text into image spans and checks whether a string is a single such
 * token. Both paths go through TOKEN and inRange, so a token counts only when its number has no
 * leading zero and lies between 1 and COUNT. getSmiledText builds the drawable's name from the
 * digits at runtime, so the public fields, the drawables and COUNT must all agree. A token that
 * passes these checks but has no drawable is left as plain text.
 */
package com.brasavia.closer.module.chat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji of the chat and tip-off screens. Each public field emN holds the token "[emN]" that
 * stands for the drawable named emN in text; the emoji panels read the fields by reflection, so
 * their names must stay. getSmiledText shows the tokens as their images.
 */
public class SmileUtils {

    /**
     * Each value is its own field name in brackets. Adding em185 needs a new field, a drawable
     * named "em185" and COUNT raised to 185; otherwise inRange rejects the token.
     */
    public static final String em1 = "[em1]";
    public static final String em2 = "[em2]";
    public static final String em3 = "[em3]";
    public static final String em4 = "[em4]";
    public static final String em5 = "[em5]";
    public static final String em6 = "[em6]";
    public static final String em7 = "[em7]";
    public static final String em8 = "[em8]";
    public static final String em9 = "[em9]";
    /**
     * The first two-digit token. The pattern's digit run is greedy, so "[em10]" is one token with
     * number 10, not em1 followed by a 0.
     */
    public static final String em10 = "[em10]";
    public static final String em11 = "[em11]";
    public static final String em12 = "[em12]";
    public static final String em13 = "[em13]";
    public static final String em14 = "[em14]";
    public static final String em15 = "[em15]";
    public static final String em16 = "[em16]";
    public static final String em17 = "[em17]";
    public static final String em18 = "[em18]";
    public static final String em19 = "[em19]";
    public static final String em20 = "[em20]";
    public static final String em21 = "[em21]";
    public static final String em22 = "[em22]";
    public static final String em23 = "[em23]";
    public static final String em24 = "[em24]";
    public static final String em25 = "[em25]";
    public static final String em26 = "[em26]";
    public static final String em27 = "[em27]";
    public static final String em28 = "[em28]";
    public static final String em29 = "[em29]";
    public static final String em30 = "[em30]";
    public static final String em31 = "[em31]";
    public static final String em32 = "[em32]";
    public static final String em33 = "[em33]";
    public static final String em34 = "[em34]";
    public static final String em35 = "[em35]";
    public static final String em36 = "[em36]";
    public static final String em37 = "[em37]";
    public static final String em38 = "[em38]";
    public static final String em39 = "[em39]";
    public static final String em40 = "[em40]";
    public static final String em41 = "[em41]";
    public static final String em42 = "[em42]";
    public static final String em43 = "[em43]";
    public static final String em44 = "[em44]";
    public static final String em45 = "[em45]";
    public static final String em46 = "[em46]";
    public static final String em47 = "[em47]";
    public static final String em48 = "[em48]";
    public static final String em49 = "[em49]";
    public static final String em50 = "[em50]";
    public static final String em51 = "[em51]";
    public static final String em52 = "[em52]";
    public static final String em53 = "[em53]";
    public static final String em54 = "[em54]";
    public static final String em55 = "[em55]";
    public static final String em56 = "[em56]";
    public static final String em57 = "[em57]";
    public static final String em58 = "[em58]";
    public static final String em59 = "[em59]";
    public static final String em60 = "[em60]";
    public static final String em61 = "[em61]";
    public static final String em62 = "[em62]";
    public static final String em63 = "[em63]";
    public static final String em64 = "[em64]";
    public static final String em65 = "[em65]";
    public static final String em66 = "[em66]";
    public static final String em67 = "[em67]";
    public static final String em68 = "[em68]";
    public static final String em69 = "[em69]";
    public static final String em70 = "[em70]";
    public static final String em71 = "[em71]";
    public static final String em72 = "[em72]";
    public static final String em73 = "[em73]";
    public static final String em74 = "[em74]";
    public static final String em75 = "[em75]";
    public static final String em76 = "[em76]";
    public static final String em77 = "[em77]";
    public static final String em78 = "[em78]";
    public static final String em79 = "[em79]";
    public static final String em80 = "[em80]";
    public static final String em81 = "[em81]";
    public static final String em82 = "[em82]";
    public static final String em83 = "[em83]";
    public static final String em84 = "[em84]";
    public static final String em85 = "[em85]";
    public static final String em86 = "[em86]";
    public static final String em87 = "[em87]";
    public static final String em88 = "[em88]";
    public static final String em89 = "[em89]";
    public static final String em90 = "[em90]";
    public static final String em91 = "[em91]";
    public static final String em92 = "[em92]";
    public static final String em93 = "[em93]";
    public static final String em94 = "[em94]";
    public static final String em95 = "[em95]";
    public static final String em96 = "[em96]";
    public static final String em97 = "[em97]";
    public static final String em98 = "[em98]";
    public static final String em99 = "[em99]";
    /**
     * From here the number has three digits, the longest that inRange lets through to parsing.
     */
    public static final String em100 = "[em100]";
    public static final String em101 = "[em101]";
    public static final String em102 = "[em102]";
    public static final String em103 = "[em103]";
    public static final String em104 = "[em104]";
    public static final String em105 = "[em105]";
    public static final String em106 = "[em106]";
    public static final String em107 = "[em107]";
    public static final String em108 = "[em108]";
    public static final String em109 = "[em109]";
    public static final String em110 = "[em110]";
    public static final String em111 = "[em111]";
    public static final String em112 = "[em112]";
    public static final String em113 = "[em113]";
    public static final String em114 = "[em114]";
    public static final String em115 = "[em115]";
    public static final String em116 = "[em116]";
    public static final String em117 = "[em117]";
    public static final String em118 = "[em118]";
    public static final String em119 = "[em119]";
    public static final String em120 = "[em120]";
    public static final String em121 = "[em121]";
    public static final String em122 = "[em122]";
    public static final String em123 = "[em123]";
    public static final String em124 = "[em124]";
    public static final String em125 = "[em125]";
    public static final String em126 = "[em126]";
    public static final String em127 = "[em127]";
    public static final String em128 = "[em128]";
    public static final String em129 = "[em129]";
    public static final String em130 = "[em130]";
    public static final String em131 = "[em131]";
    public static final String em132 = "[em132]";
    public static final String em133 = "[em133]";
    public static final String em134 = "[em134]";
    public static final String em135 = "[em135]";
    public static final String em136 = "[em136]";
    public static final String em137 = "[em137]";
    public static final String em138 = "[em138]";
    public static final String em139 = "[em139]";
    public static final String em140 = "[em140]";
    public static final String em141 = "[em141]";
    public static final String em142 = "[em142]";
    public static final String em143 = "[em143]";
    public static final String em144 = "[em144]";
    public static final String em145 = "[em145]";
    public static final String em146 = "[em146]";
    public static final String em147 = "[em147]";
    public static final String em148 = "[em148]";
    public static final String em149 = "[em149]";
    public static final String em150 = "[em150]";
    public static final String em151 = "[em151]";
    public static final String em152 = "[em152]";
    public static final String em153 = "[em153]";
    public static final String em154 = "[em154]";
    public static final String em155 = "[em155]";
    public static final String em156 = "[em156]";
    public static final String em157 = "[em157]";
    public static final String em158 = "[em158]";
    public static final String em159 = "[em159]";
    public static final String em160 = "[em160]";
    public static final String em161 = "[em161]";
    public static final String em162 = "[em162]";
    public static final String em163 = "[em163]";
    public static final String em164 = "[em164]";
    public static final String em165 = "[em165]";
    public static final String em166 = "[em166]";
    public static final String em167 = "[em167]";
    public static final String em168 = "[em168]";
    public static final String em169 = "[em169]";
    public static final String em170 = "[em170]";
    public static final String em171 = "[em171]";
    public static final String em172 = "[em172]";
    public static final String em173 = "[em173]";
    public static final String em174 = "[em174]";
    public static final String em175 = "[em175]";
    public static final String em176 = "[em176]";
    public static final String em177 = "[em177]";
    public static final String em178 = "[em178]";
    public static final String em179 = "[em179]";
    public static final String em180 = "[em180]";
    public static final String em181 = "[em181]";
    public static final String em182 = "[em182]";
    public static final String em183 = "[em183]";
    /**
     * The last token; COUNT has to equal this number.
     */
    public static final String em184 = "[em184]";

    /** Number of emoji, em1 to em184. */
    private static final int COUNT = 184;

    /**
     * Group 1 is the digit run. Without UNICODE_CHARACTER_CLASS, \d matches only ASCII digits, so
     * Integer.parseInt can read it. Example: in "hi [em12]!", find() yields group "12", spanning
     * indices 3 to 9.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[em(\\d+)\\]");

    /**
     * The text with each emoji token covered by its image. A token whose drawable is missing stays
     * plain text.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // The spans are set on the returned Spannable, which the caller must use in place of text.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        // The matcher runs over the original characters, whose offsets are the same in spannable,
        // so matcher.start() and matcher.end() index it directly.
        Matcher matcher = TOKEN.matcher(text);
        // find() resumes after each match, so tokens never overlap; "[em1][em2]" yields two spans
        // back to back.
        while (matcher.find()) {
            // Numbered tokens outside the table, such as "[em0]", "[em07]" or "[em999]", are
            // skipped and stay plain text.
            if (!inRange(matcher.group(1))) {
                continue;
            }
            // The name is rebuilt from the digits: "[em12]" looks up the drawable "em12" in this
            // app's package, and getIdentifier returns 0 when no such drawable exists.
            int resId = context.getResources().getIdentifier("em" + matcher.group(1), "drawable",
                    context.getPackageName());
            if (resId != 0) {
                // One span covers the whole token from "[" to "]", so the bracketed text is drawn
                // as a single image; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
                // the span.
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Text without tokens comes back as a Spannable with no spans.
        return spannable;
    }

    /** Whether key is exactly one emoji token, e.g. "[em12]". */
    public static boolean containsKey(String key) {
        // matches() needs the whole string to be the token, so "a[em12]", "[em12] " and
        // "[em1][em2]" are false, and "[em185]" fails in inRange. key must not be null, because
        // Pattern.matcher rejects null.
        Matcher matcher = TOKEN.matcher(key);
        return matcher.matches() && inRange(matcher.group(1));
    }

    private static boolean inRange(String number) {
        // Leading zeros ("[em01]") are not tokens.
        if (number.startsWith("0") || number.length() > 3) {
            return false;
        }
        // Only one to three ASCII digits with no leading zero reach this line, so the parse always
        // succeeds.
        int n = Integer.parseInt(number);
        // Example: "185" passes the length check but fails here, while "184" passes.
        return n >= 1 && n <= COUNT;
    }
}
