/*
 * Builds request bodies from XML templates loaded from the classpath, posts them over HTTP and
 * hands each successful reply to a matching NumberParser reader. Each public service method reads
 * its template as bytes through StreamTool, fills named '$' placeholders and passes the text to
 * one sender. Most service methods split their para argument on '$' and insert XML-escaped fields.
 * Each sender opens a new HttpURLConnection and posts the body with a SOAP 1.2 content type. For
 * status 200 it returns the parser's result, and for any other status an empty string. The class
 * has no fields, so no state is kept between calls.
 */
package cn.jalvivex.query.service;

import cn.jalvivex.query.StreamTool;
import cn.jalvivex.query.util.NumberParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

public class QueryService {
	/**
	 * 插入评论服务
	 */
	public static String InsertCommetnInfo(String ResourceXML, String URL, String para) throws Exception {
		// The template is looked up through the class loader by ResourceXML as a resource path,
		// and its bytes are decoded with the platform default charset.
		InputStream is = QueryService.class.getClassLoader().getResourceAsStream(ResourceXML);
		byte[] data =StreamTool.getBytes(is);
		String str = new String(data);
		// para is split on a literal '$', escaped because '$' is a regex anchor. It needs three
		// fields: user id, exam id and content. The limit keeps the content whole, with any '$' in
		// it, and keeps it when it is empty, so "7$3$" gives an empty third field.
		String aa[]=para.split("\\$", 3);
		// String.replace swaps every literal occurrence, so a placeholder used twice is filled
		// twice. Each field is escaped before insertion, so markup in the values stays text.
		String content=str.replace("$userinfoID", escapeXml(aa[0]));String content1=content.replace("$ExamID", escapeXml(aa[1]));
		String content3=content1.replace("$content", escapeXml(aa[2]));
		// $index gets no value here, so the placeholder is removed from the body.
		String content2=content3.replace("$index", "");
		
		System.out.print(content2);
		String address = InsertCommentPostmethod(content2, URL);
		return address;
	}
	
	/**
	 * 登陆服务
	 */
	public static String LoginInfo(String ResourceXML, String URL, String para) throws Exception {
		InputStream is = QueryService.class.getClassLoader().getResourceAsStream(ResourceXML);
		byte[] data =StreamTool.getBytes(is);
		String str = new String(data);
		// Replacing '$user' also rewrites any longer token that starts with '$user', so new
		// placeholders need distinct prefixes. The limit keeps a '$' in the password.
		String aa[]=para.split("\\$", 2);
		String content=str.replace("$user", escapeXml(aa[0]));
		String content1=content.replace("$password", escapeXml(aa[1]));
		
		String address = LoginPostmethod(content1, URL);
		return address;
	}
	
	/**
	 * 注册服务
	 */
	public static String RegisterInfo(String ResourceXML, String URL, String para) throws Exception {
		InputStream is = QueryService.class.getClassLoader().getResourceAsStream(ResourceXML);
		byte[] data =StreamTool.getBytes(is);
		String str = new String(data);
		// Without a limit, split drops trailing empty fields, so para needs three fields with a
		// non-empty last one: "u$p$" gives two elements and aa[2] throws
		// ArrayIndexOutOfBoundsException. Fields after the third are ignored, and a '$' in the
		// password shifts the telephone.
		String aa[]=para.split("\\$");
		String content=str.replace("$user", escapeXml(aa[0]));
		String content1=content.replace("$password", escapeXml(aa[1]));
		String content2=content1.replace("$telephone", escapeXml(aa[2]));
		
		String address = RegisterPostmethod(content2, URL);
		return address;
	}
	/**
	 * 插入服务
	 */
	public static String InsertInfo(String ResourceXML, String URL, String para) throws Exception {
		InputStream is = QueryService.class.getClassLoader().getResourceAsStream(ResourceXML);
		byte[] data =StreamTool.getBytes(is);
		String str = new String(data);
		// Fields are exam name, user id and file path, in that order, so aa[1] fills $userinfo_id
		// and aa[0] fills $exam_name. Trailing empty fields are dropped as above, so all three
		// must be non-empty.
		String aa[]=para.split("\\$");
		String content=str.replace("$userinfo_id", escapeXml(aa[1]));
		String content1=content.replace("$exam_name", escapeXml(aa[0]));
		// The upload time comes from the local clock as year-month-day with 24-hour time to the
		// second. The pattern yields only digits, '-', ' ' and ':', so the value needs no
		// escaping.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");         
		java.util.Date   currentTime   =   new   java.util.Date(System.currentTimeMillis());         
		String   dateString   =   formatter.format(currentTime); 
		
		String content2=content1.replace("$upload_time", dateString.trim());
		// aa[2] is appended directly after a fixed upload prefix with no separator added, and the
		// whole address is escaped.
		String content3=content2.replace("$fileData", escapeXml("http://uploads.example"+aa[2]));
		System.out.print(content3);
		String address = InsertPostmethod(content3, URL);
		return address;
	}
	/**
	 * 评论服务
	 */
	public static String getAddressComment(String ResourceXML, String URL,  String Para) throws Exception {
		InputStream is = QueryService.class.getClassLoader().getResourceAsStream(ResourceXML);
		byte[] data =StreamTool.getBytes(is);
		String str = new String(data);
		// Only the first two fields are used: user id, then exam id.
		String aa[]=Para.split("\\$");
		String content=str.replace("$userinfoID", escapeXml(aa[0]));
		String content1=content.replace("$ExamID", escapeXml(aa[1]));
		System.out.print(str);
		String address = postmethodCommnet(content1, URL);
		return address;
	}
	/**
	 * 上传服务
	 */
	public static String getPhoto(String ResourceXML, String URL, String para) throws Exception {
		InputStream is = QueryService.class.getClassLoader().getResourceAsStream(ResourceXML);
		byte[] data =StreamTool.getBytes(is);
		String str = new String(data);
		// para replaces every $bytestr as one value, without splitting.
		String content=str.replace("$bytestr", para);
		String address = postphoto(content, URL);
		return address;
	}
	/**
	 * 分页查询服务
	 */
	public static String getAddress(String ResourceXML, String URL, String para) throws Exception {
		InputStream is = QueryService.class.getClassLoader().getResourceAsStream(ResourceXML);
		byte[] data =StreamTool.getBytes(is);
		// para holds page index, then page size. Both are inserted as text, so no numeric range
		// check happens here.
		String aa[]=para.split("\\$");
		String str = new String(data);
		String content=str.replace("$pageindex", escapeXml(aa[0]));
		String content1=content.replace("$pagesize", escapeXml(aa[1]));
		
		System.out.print(str);				
		String address = postmethod(content1, URL);
		return address;
	}

	
	/**
	 * Fills the same $pageindex and $pagesize placeholders as getAddress but sends through
	 * Testproto, so the reply is read by getTestXMLInfo instead of getXMLInfo.
	 */
	public static String getTestInfo(String ResourceXML, String URL, String para) throws Exception {
		InputStream is = QueryService.class.getClassLoader().getResourceAsStream(ResourceXML);
		byte[] data =StreamTool.getBytes(is);
		String aa[]=para.split("\\$");
		String str = new String(data);
		String content=str.replace("$pageindex", escapeXml(aa[0]));
		String content1=content.replace("$pagesize", escapeXml(aa[1]));
		
		System.out.print(str);				
		String address = Testproto(content1, URL);
		return address;
	}

	/**
	 * Escapes the five predefined XML entities in one pass, so existing entities are escaped
	 * again. For example, "a<b" becomes "a&lt;b" and "&lt;" becomes "&amp;lt;". A null argument
	 * throws NullPointerException.
	 */
	private static String escapeXml(String s) {
		// Capacity starts at the input length; escaping only lengthens the text, and the builder
		// grows as needed.
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
		
	//使用HTTPURLConnection发送	
	public static String Testproto(String postxml, String URL1) throws Exception {
		// Each call opens its own connection. The connect timeout is 5 * 1000 = 5000 ms.
		URL url = new URL(URL1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("POST");
		// setDoOutput(true) must come before getOutputStream, which otherwise throws
		// ProtocolException.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		conn.setRequestProperty("Content-Length", String.valueOf(postxml.length()));
		conn.getOutputStream().write(postxml.getBytes());
		
		String address="";
		// getResponseCode completes the request and reads the status. Only exactly 200 is parsed;
		// any other code, including other 2xx codes, yields an empty string. Network failures
		// surface as exceptions, not as an empty result.
		if(conn.getResponseCode() == 200){
			InputStream is = conn.getInputStream();
		    address=NumberParser.getTestXMLInfo(is);
			}
		else{
			address="";
		}		
		return address;	
	}
	
	// 评论发送	
		public static String postmethodCommnet(String postxml, String URL1) throws Exception {
			URL url = new URL(URL1);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			// The body is encoded once with the platform default charset, so the Content-Length
			// header and the bytes written come from the same array.
			byte[] data = postxml.getBytes();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.getOutputStream().write(data);
			
			String address="";
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
			    address=NumberParser.getXMLCommentInfo(is);
				}
			else{
				address="";
				}
					
			return address;	
		}

	//上传发送	
		public static String postphoto(String postxml, String URL1) throws Exception {
			URL url = new URL(URL1);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
			conn.setRequestProperty("Content-Length", String.valueOf(postxml.length()));
			conn.getOutputStream().write(postxml.getBytes());
			
			String address="";
			// Status handling matches Testproto: exactly 200 goes to getXMLPhotoInfo, and anything
			// else returns an empty string.
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
			    address=NumberParser.getXMLPhotoInfo(is);
				}
			else{
				address="";
				}
			
			return address;	
		}
	//使用HTTPURLConnection发送	
	public static String postmethod(String postxml, String URL1) throws Exception {
		// Same request steps as Testproto, differing only in the parser, getXMLInfo, which reads
		// replies for getAddress.
		URL url = new URL(URL1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		conn.setRequestProperty("Content-Length", String.valueOf(postxml.length()));
		conn.getOutputStream().write(postxml.getBytes());
		
		String address="";
		if(conn.getResponseCode() == 200){
			InputStream is = conn.getInputStream();
		    address=NumberParser.getXMLInfo(is);
			}
		else{
			address="";
		}
		
		return address;	
	
	}
	
	//插入发送	
	public static String InsertPostmethod(String postxml, String URL1) throws Exception {
		URL url = new URL(URL1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("POST");
		// Same encoding and headers as postmethodCommnet. The senders share no helper, so any
		// change to timeouts or headers must be repeated in each.
		byte[] data = postxml.getBytes();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.getOutputStream().write(data);
		
		String address="";
		if(conn.getResponseCode() == 200){
			InputStream is = conn.getInputStream();
		    // getXMLInfoByInsert reads the reply to an InsertInfo request.
		    address=NumberParser.getXMLInfoByInsert(is);
			}
		else{
			address="";
		}
		
		return address;	
	
	}
	//注册发送	
	public static String RegisterPostmethod(String postxml, String URL1) throws Exception {
		URL url = new URL(URL1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("POST");
		byte[] data = postxml.getBytes();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.getOutputStream().write(data);
		
		String address="";
		if(conn.getResponseCode() == 200){
			InputStream is = conn.getInputStream();
		    // getXMLInfoByRegister reads the reply to a RegisterInfo request.
		    address=NumberParser.getXMLInfoByRegister(is);
			}
		else{
			address="";
		}
		
		return address;	
	
	}
	//登陆发送	
	public static String LoginPostmethod(String postxml, String URL1) throws Exception {
		URL url = new URL(URL1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("POST");
		byte[] data = postxml.getBytes();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.getOutputStream().write(data);
		
		String address="";
		if(conn.getResponseCode() == 200){
			InputStream is = conn.getInputStream();
		    // getXMLInfoByLogin reads the reply to a LoginInfo request.
		    address=NumberParser.getXMLInfoByLogin(is);
			}
		else{
			address="";
		}
		
		return address;	
	
	}
	
	
	//插入评论发送	
	public static String InsertCommentPostmethod(String postxml, String URL1) throws Exception {
		URL url = new URL(URL1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("POST");
		byte[] data = postxml.getBytes();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.getOutputStream().write(data);
		
		String address="";
		if(conn.getResponseCode() == 200){
			InputStream is = conn.getInputStream();
		    // getXMLInfoByInsertComment reads the reply to an InsertCommetnInfo request.
		    address=NumberParser.getXMLInfoByInsertComment(is);
			}
		else{
			address="";
		}
		
		return address;	
	
	}
	
	
}
