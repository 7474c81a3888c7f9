// Stand-in for the app's emoji helper library (obfuscated com.a.a.c): a(text) tells whether the text is exactly one emoji
// (one pictograph with optional variation selector, skin tone and tags, a keycap, a flag, or such joined by ZWJ).
package com.a.a;

public class c {
	private static final int ZWJ = 0x200D;
	private static final int VS16 = 0xFE0F;
	private static final int KEYCAP = 0x20E3;

	public static boolean a(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		int i = element(text, 0);
		while (i > 0 && i < text.length() && text.codePointAt(i) == ZWJ) {
			i = element(text, i + 1);
		}
		return i == text.length();
	}

	// Returns the index after one emoji element starting at i, or -1.
	private static int element(String s, int i) {
		if (i >= s.length()) {
			return -1;
		}
		int cp = s.codePointAt(i);
		i += Character.charCount(cp);
		if (isRegionalIndicator(cp)) {
			if (i < s.length() && isRegionalIndicator(s.codePointAt(i))) {
				return i + 2;
			}
			return -1;
		}
		if ((cp >= '0' && cp <= '9') || cp == '#' || cp == '*') {
			if (i < s.length() && s.codePointAt(i) == VS16) {
				i++;
			}
			return i < s.length() && s.codePointAt(i) == KEYCAP ? i + 1 : -1;
		}
		if (!isPictograph(cp)) {
			return -1;
		}
		if (i < s.length() && s.codePointAt(i) == VS16) {
			i++;
		}
		if (i < s.length() && isSkinTone(s.codePointAt(i))) {
			i += 2;
		}
		while (i < s.length() && isTag(s.codePointAt(i))) {
			i += 2;
		}
		return i;
	}

	private static boolean isRegionalIndicator(int cp) {
		return cp >= 0x1F1E6 && cp <= 0x1F1FF;
	}

	private static boolean isSkinTone(int cp) {
		return cp >= 0x1F3FB && cp <= 0x1F3FF;
	}

	private static boolean isTag(int cp) {
		return cp >= 0xE0020 && cp <= 0xE007F;
	}

	private static boolean isPictograph(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1F0FF)
				|| (cp >= 0x1F170 && cp <= 0x1F251)
				|| (cp >= 0x1F300 && cp <= 0x1F64F)
				|| (cp >= 0x1F680 && cp <= 0x1F6FF)
				|| (cp >= 0x1F7E0 && cp <= 0x1F7FF)
				|| (cp >= 0x1F900 && cp <= 0x1F9FF)
				|| (cp >= 0x1FA70 && cp <= 0x1FAFF)
				|| (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0x2300 && cp <= 0x23FF)
				|| (cp >= 0x2B00 && cp <= 0x2BFF)
				|| (cp >= 0x2190 && cp <= 0x21FF)
				|| (cp >= 0x25A0 && cp <= 0x25FF)
				|| cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || cp == 0x2122
				|| cp == 0x2139 || cp == 0x24C2 || cp == 0x2934 || cp == 0x2935
				|| cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
	}
}
