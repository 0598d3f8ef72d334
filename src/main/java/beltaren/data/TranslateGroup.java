/*
 * Holds a translation group's name with its remote path and file name, plus static string helpers
 * that cut text out between markers, test for blank input and drop duplicate list entries. Code
 * outside the class can only read the three fields, through the getters; the helpers keep no
 * state.
 */
package beltaren.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateGroup {
	private String group;

	private String remotePath;

	private String remoteFileName;

	private static final int INDEX_NOT_FOUND = -1;

	public TranslateGroup(String translateGroup, String remotePath, String remoteFileName) {
		this.group = translateGroup;
		this.remotePath = remotePath;
		this.remoteFileName = remoteFileName;
	}

	public final String getRemotePath() {
		return remotePath;
	}

	public final String getGroup() {
		return this.group;
	}

	private void setGroup(String languageGroupType) {
		this.group = languageGroupType;
	}

	public final String getRemoteFileName() {
		return this.remoteFileName;
	}

	private void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = remoteFileName;
	}

	private void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public TranslateGroup() {

	}

	/**
	 * head and tail are regular expressions, not literal text, and the greedy (.*) runs from the
	 * first head to the last tail: for "a[x]b[y]" with "\\[" and "\\]" it returns "x]b[y". No
	 * match gives null.
	 */
	private static String regexBetween(String str, String head, String tail) {
		String regex = head + "(.*)" + tail;
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	/**
	 * Takes the first open, then the first close after it, so "a<b>c<d>" with "<" and ">" gives
	 * "b". A null argument or a missing marker gives null.
	 */
	public static String substringBetween(String str, String open, String close) {
		if ((str == null) || (open == null) || (close == null)) {
			return null;
		}
		int start = str.indexOf(open);
		if (start != INDEX_NOT_FOUND) {
			int end = str.indexOf(close, start + open.length());
			if (end != INDEX_NOT_FOUND) {
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}

	/**
	 * Collects each open/close pair from left to right and resumes after each close, so "[a][b]"
	 * with "[" and "]" gives {"a", "b"}. Blank markers give null, an empty str gives an empty
	 * array, and text with no complete pair gives null.
	 */
	public static String[] substringsBetween(String str, String open, String close) {
		if ((str == null) || (isEmpty(open) || isEmpty(close))) {
			return null;
		}
		int strLen = str.length();
		if (strLen == 0) {
			return new String[0];
		}
		int closeLen = close.length();
		int openLen = open.length();
		List<String> list = new ArrayList<String>();
		int pos = 0;
		// The loop stops once no more than closeLen characters remain after pos, too few for an
		// open marker followed by a close.
		while (pos < (strLen - closeLen)) {
			int start = str.indexOf(open, pos);
			if (start < 0) {
				break;
			}
			start += openLen;
			int end = str.indexOf(close, start);
			if (end < 0) {
				break;
			}
			list.add(str.substring(start, end));
			pos = end + closeLen;
		}
		if (list.isEmpty()) {
			return null;
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Whitespace-only text counts as empty, because the check runs on the trimmed value.
	 */
	public static boolean isEmpty(String chkStr) {
		if (chkStr == null) {
			return true;
		}

		if ("".equals(chkStr.trim())) {
			return true;
		}

		return false;
	}

	private static int indexNotFound() {
		return INDEX_NOT_FOUND;
	}

	/**
	 * Builds a new list through a HashSet, so the argument is left as it was and the input order
	 * is lost.
	 */
	public static List<String> removeDuplicates(List<String> list) {
		HashSet<String> hashSet = new HashSet<String>(list);
		list = new ArrayList<String>();
		list.addAll(hashSet);
		return list;
	}

	/**
	 * subString must occur in str: a -1 index makes substring(0, -1) throw.
	 */
	public static String substringBefore(String str, String subString) {
		int index = str.indexOf(subString);

		return str.substring(0, index);
	}

	/**
	 * Starts just past the first occurrence: "key=value" with "=" gives 3 + 1 = 4 and returns
	 * "value".
	 */
	public static String substringAfter(String str, String subString) {
		int index = str.indexOf(subString) + subString.length();

		return str.substring(index);
	}

}
