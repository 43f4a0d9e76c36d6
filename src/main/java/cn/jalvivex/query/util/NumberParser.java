package cn.jalvivex.query.util;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the replies of the web service: the text of the <Op>Result element of a SOAP 1.2 reply,
 * or "" when it has none.
 */
public class NumberParser {

	public static String getXMLInfo(InputStream is) throws Exception {
		return getResult(is, "ExamInfoByPage");
	}

	public static String getTestXMLInfo(InputStream is) throws Exception {
		return getResult(is, "ExamInfoByPage");
	}

	public static String getXMLCommentInfo(InputStream is) throws Exception {
		return getResult(is, "CommentInfoByPara");
	}

	public static String getXMLPhotoInfo(InputStream is) throws Exception {
		return getResult(is, "UploadFile");
	}

	public static String getXMLInfoByInsert(InputStream is) throws Exception {
		return getResult(is, "InsertExam");
	}

	public static String getXMLInfoByRegister(InputStream is) throws Exception {
		return getResult(is, "Register");
	}

	public static String getXMLInfoByLogin(InputStream is) throws Exception {
		return getResult(is, "Login");
	}

	public static String getXMLInfoByInsertComment(InputStream is) throws Exception {
		return getResult(is, "InsertComment");
	}

	private static String getResult(InputStream is, String op) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && parser.getName().equals(op + "Result")) {
				String text = parser.nextText();
				// the callers tell an empty reply with != ""
				return text.length() == 0 ? "" : text;
			}
		}
		return "";
	}
}
