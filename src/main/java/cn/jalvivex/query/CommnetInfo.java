/*
 * Shows the comments for one exam and lets the stored user post a new one. onCreate reads the exam
 * id, exam name and user id from the launching intent's extras. It fetches a JSON string of
 * comments through QueryService, parses it with getComments into the shared channels list, and
 * binds MyAdapter to the list view. CommnetChannel posts the text field's contents, then fetches
 * and rebinds the list the same way. MyAdapter reads channels and inflater directly, so both must
 * be assigned before an adapter is attached.
 */
package cn.jalvivex.query;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvivex.query.service.CommnetChannel;
import cn.jalvivex.query.service.QueryService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommnetInfo extends Activity {

	/**
	 * Opened again on every post and read for the stored login values.
	 */
	SharedPreferences setting;

	EditText et;

	TextView tvComment;
    final String INITIALIZED = "initialized";
    /**
     * Filled from the intent extras in onCreate and sent with every fetch and post, so onCreate
     * must run before CommnetChannel.
     */
    String Exam_ID = "";
    String Exan_Name = "";
	TextView tvUserID;
	ListView lvComment;

	private LayoutInflater inflater;

	Intent intent;

	/**
	 * Replaced rather than appended on each fetch; MyAdapter reads this field live, so its rows
	 * always come from the last list assigned.
	 */
	private List<CommnetChannel> channels;

	public void ReturnMain(View v) {
		intent = new Intent(CommnetInfo.this, MainActivity.class);

		startActivity(intent);
		CommnetInfo.this.finish();
	}

	/**
	 * Click handler for posting a comment: sends the user id, exam id and typed text joined by
	 * "$", shows a result toast, then reloads the list.
	 */
	public void CommnetChannel(View v) throws Exception {
		setting = getSharedPreferences("setting", 0);

		// Both values fall back to "0" when nothing is stored under the key.
		String user_ID = setting.getString("UserID", "0");
		String password=setting.getString("password", "0");
		if (user_ID == "0"&&password=="0") {
			 Toast.makeText(CommnetInfo.this, "请登录！", Toast.LENGTH_LONG)
			 .show();
		
			 // No post is sent on this branch; only the login screen is opened.
			 Intent intent = new Intent(this, LoginActivity.class);
			
			 startActivity(intent);
			
		} else {

			// For example, user "12", exam "7" and text "ok" give "12$7$ok".
			String para= user_ID + "$" + Exam_ID + "$" + et.getText().toString();
			String messageXml = QueryService.InsertCommetnInfo("data6.xml",
					"http://comments.example/WebService/Comment.asmx?op=InsertComment",para);

			if (messageXml != "") {
				Toast.makeText(CommnetInfo.this, "添加成功！", Toast.LENGTH_LONG)
						.show();

			} else {
				Toast.makeText(CommnetInfo.this, "添加失败！", Toast.LENGTH_LONG)
						.show();

			}

			inflater = LayoutInflater.from(CommnetInfo.this);
			// The reload query leaves the user part empty, so exam "7" gives "$7", while onCreate
			// sends "12$7".
			String para1= "$" + Exam_ID;

			String numberResult = QueryService.getAddressComment("data8.xml",
					"http://comments.example/WebService/Comment.asmx?op=CommentInfoByPara",
					para1);
			channels = getComments("Table", numberResult);
			ListAdapter la = new MyAdapter();
			lvComment.setAdapter(la);
		}

	}

	/**
	 * The back key opens MainActivity and finishes this screen rather than only closing it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(CommnetInfo.this, MainActivity.class);

			startActivity(intent);
			CommnetInfo.this.finish();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);    
		// The launching intent must carry Exam_ID, user_ID and Exan_Name as strings; if one is
		// missing, toString throws before any view is found.
		Bundle bunde= this.getIntent().getExtras();
		Exam_ID=bunde.getString("Exam_ID").toString();
		String user_ID=bunde.getString("user_ID").toString();		
		Exan_Name=bunde.getString("Exan_Name").toString();
		
		et = findViewById(R.id.etAddComment);
		 tvUserID = findViewById(R.id.tvUserID);
		 tvComment = findViewById(R.id.tvComment);
		lvComment = findViewById(R.id.lvComment);
		
		try {
			// 向固定地址发送数据返回字符串，分析字符串，显示结果
			tvUserID.setText(user_ID);
			tvComment.setText(Exan_Name);

			try {

				inflater = LayoutInflater.from(CommnetInfo.this);
				String para=user_ID+ "$" + Exam_ID;

				String numberResult = QueryService.getAddressComment("data8.xml",
						"http://comments.example/WebService/Comment.asmx?op=CommentInfoByPara",
	para);
				String userid = numberResult.substring(6, numberResult.length());
			
				channels = getComments("Table", numberResult);								
				ListAdapter la = new MyAdapter();
				lvComment.setAdapter(la);
				

				
				// The listener is attached but does nothing when a row is clicked.
				lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
			} catch (Exception e) {
				// A failed fetch or parse lands here and leaves the list without an adapter.
				Toast.makeText(CommnetInfo.this, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		} catch (Exception e) {
			Toast.makeText(CommnetInfo.this, "获取数据失败", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	// 用来实现适配器
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channels.size();

		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.item1, null);
			CommnetChannel channel = channels.get(position);

			TextView iv_item1 = view.findViewById(R.id.iv_item1);
			TextView tv_name = view.findViewById(R.id.tv_name);
			TextView tv_time = view.findViewById(R.id.tv_time);
			tv_name.setText(channel.getName());
			// The time column shows ORDER_NUM with a leading space.
			tv_time.setText(" " + channel.getTime());
			iv_item1.setText(channel.getuserid());

			return view;
		}

	}

	/**
	 * Expects an object whose array under key holds elements with COMMENT_ID, CONTENT, ORDER_NUM
	 * and USERINFO_ID. Each element becomes one CommnetChannel. A JSONException stops the loop,
	 * and the entries parsed so far are still returned. For example, a bad third element yields a
	 * list of two.
	 */
	public static List<CommnetChannel> getComments(String key, String jsonString) {
		List<CommnetChannel> list = new ArrayList<CommnetChannel>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray(key);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				CommnetChannel MyChannel = new CommnetChannel();

				MyChannel.setId(jsonObject2.getString("COMMENT_ID"));
				MyChannel.setName(jsonObject2.getString("CONTENT"));
				MyChannel.setTime(jsonObject2.getString("ORDER_NUM"));
				MyChannel.setuserid(jsonObject2.getString("USERINFO_ID"));
				list.add(MyChannel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
