package cn.jalvivex.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvivex.query.service.QueryService;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.WebService;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static final String URL = "http://comments.example/WebService/Comment.asmx?op=";

	HttpServer server;

	@Before
	public void startService() throws Exception {
		server = WebService.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopService() {
		server.stop(0);
	}

	static String exam(String name, String userID) throws Exception {
		return QueryService.InsertInfo("data3.xml", URL + "InsertExam", name + "$" + userID + "$/upload/1");
	}

	static String comment(String userID, String examID, String content) throws Exception {
		return QueryService.InsertCommetnInfo("data6.xml", URL + "InsertComment", userID + "$" + examID + "$" + content);
	}

	static CommnetInfo commentScreen(String examID, String userID, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommnetInfo.class)
				.putExtra("Exam_ID", examID).putExtra("user_ID", userID).putExtra("Exan_Name", name);
		return Robolectric.buildActivity(CommnetInfo.class, intent).setup().get();
	}

	static SharedPreferences setting() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
	}

	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void mainListsTheExamsAndOpensTheOneTapped() throws Exception {
		exam("Math", "1");
		exam("Physics", "2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.lvExam);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("Physics", text(row, R.id.tv_name));
		assertEquals("2", text(row, R.id.iv_item1));

		list.performItemClick(row, 1, 1);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(CommnetInfo.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("Exam_ID"));
		assertEquals("2", started.getStringExtra("user_ID"));
		assertEquals("Physics", started.getStringExtra("Exan_Name"));
	}

	@Test
	public void mainTellsAFailedFetch() {
		server.stop(0);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentScreenShowsTheExamAndTheUploadersComments() throws Exception {
		String math = exam("Math", "1");
		String physics = exam("Physics", "1");
		comment("1", math, "first");
		comment("2", math, "by another user");
		comment("1", physics, "on another exam");

		CommnetInfo screen = commentScreen(math, "1", "Math");
		assertEquals("1", ((TextView) screen.findViewById(R.id.tvUserID)).getText().toString());
		assertEquals("Math", ((TextView) screen.findViewById(R.id.tvComment)).getText().toString());
		ListView list = screen.findViewById(R.id.lvComment);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("first", text(row, R.id.tv_name));
		assertEquals(" 1", text(row, R.id.tv_time));
	}

	@Test
	public void addingACommentAsksForALoginFirst() throws Exception {
		String math = exam("Math", "1");
		comment("1", math, "first");
		CommnetInfo screen = commentScreen(math, "1", "Math");

		screen.findViewById(R.id.btnAddComment).performClick();
		assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		setting().edit().putString("UserID", "2").putString("password", "pw").commit();
		((EditText) screen.findViewById(R.id.etAddComment)).setText("second");
		screen.findViewById(R.id.btnAddComment).performClick();
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		ListView list = screen.findViewById(R.id.lvComment);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("second", text(row, R.id.tv_name));
		assertEquals("2", text(row, R.id.iv_item1));

		((EditText) screen.findViewById(R.id.etAddComment)).setText("");
		screen.findViewById(R.id.btnAddComment).performClick();
		((EditText) screen.findViewById(R.id.etAddComment)).setText("costs $5");
		screen.findViewById(R.id.btnAddComment).performClick();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("", text(list.getAdapter().getView(2, null, list), R.id.tv_name));
		assertEquals("costs $5", text(list.getAdapter().getView(3, null, list), R.id.tv_name));
	}

	@Test
	public void returnMainAndTheBackKeyGoBackToTheMainScreen() throws Exception {
		CommnetInfo screen = commentScreen(exam("Math", "1"), "1", "Math");
		screen.findViewById(R.id.btnReturnMain).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		screen = commentScreen("1", "1", "Math");
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void loginStoresTheUserOnlyForTheRightPassword() throws Exception {
		String id = QueryService.RegisterInfo("data2.xml", URL + "Register", "alice$secret$123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUser)).setText("alice");
		((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
		assertNull(setting().getString("UserID", null));
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.etPassword)).setText("secret");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(id, setting().getString("UserID", null));
		assertEquals("secret", setting().getString("password", null));
		assertTrue(login.isFinishing());

		setting().edit().clear().commit();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUser)).setText("alice");
		((EditText) login.findViewById(R.id.etPassword)).setText("secret$x");
		login.findViewById(R.id.btnLogin).performClick();
		assertNull(setting().getString("UserID", null));
	}

	@Test
	public void theServiceCallsNoScreenMakes() throws Exception {
		String path = QueryService.getPhoto("data4.xml", URL + "UploadFile", "cGhvdG8=");
		assertEquals("/upload/1", path);
		String id = QueryService.RegisterInfo("data2.xml", URL + "Register", "bob$pw$555");
		assertEquals("1", id);
		assertEquals("1", QueryService.InsertInfo("data3.xml", URL + "InsertExam", "Math$" + id + "$" + path));

		for (String page : new String[] {
				QueryService.getAddress("data5.xml", URL + "ExamInfoByPage", "1$10"),
				QueryService.getTestInfo("data5.xml", URL + "ExamInfoByPage", "1$10")}) {
			JSONObject row = new JSONObject(page).getJSONArray("Table").getJSONObject(0);
			assertEquals("Math", row.getString("EXAM_NAME"));
			assertEquals(id, row.getString("USERINFO_ID"));
			assertEquals("http://uploads.example/upload/1", row.getString("FILEDATA"));
			assertEquals(19, row.getString("UPLOAD_TIME").length());
		}
		assertEquals("", QueryService.postmethod("<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
				+ "<soap12:Body><Unknown/></soap12:Body></soap12:Envelope>", URL + "Unknown"));
	}

	@Test
	public void markupInACommentComesBackIntact() throws Exception {
		String content = "a<b & \"c\" 'd' </content>";
		comment("1", "1", content);
		String reply = QueryService.getAddressComment("data8.xml", URL + "CommentInfoByPara", "$1");
		assertEquals(content, CommnetInfo.getComments("Table", reply).get(0).getName());
	}
}
