package cn.jalvivex.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvivex.query.service.Channel;
import cn.jalvivex.query.service.QueryService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	ListView lvExam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		lvExam = findViewById(R.id.lvExam);

		try {
			// 第一页考试
			String numberResult = QueryService.getAddress("data5.xml",
					"http://comments.example/WebService/Comment.asmx?op=ExamInfoByPage", "1$20");
			lvExam.setAdapter(new ArrayAdapter<Channel>(this, R.layout.item1, getChannels("Table", numberResult)) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = getLayoutInflater().inflate(R.layout.item1, null);
					Channel channel = getItem(position);

					((TextView) view.findViewById(R.id.iv_item1)).setText(channel.getuserid());
					((TextView) view.findViewById(R.id.tv_name)).setText(channel.getName());
					((TextView) view.findViewById(R.id.tv_time)).setText(" " + channel.getTime());
					return view;
				}
			});

			lvExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Channel channel = (Channel) parent.getItemAtPosition(position);
					Intent intent = new Intent(MainActivity.this, CommnetInfo.class);
					intent.putExtra("Exam_ID", channel.getId());
					intent.putExtra("user_ID", channel.getuserid());
					intent.putExtra("Exan_Name", channel.getName());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			Toast.makeText(MainActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	public static List<Channel> getChannels(String key, String jsonString) throws JSONException {
		List<Channel> list = new ArrayList<Channel>();
		JSONArray jsonArray = new JSONObject(jsonString).getJSONArray(key);

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(i);
			Channel MyChannel = new Channel();

			MyChannel.setId(jsonObject2.getString("EXAM_ID"));
			MyChannel.setName(jsonObject2.getString("EXAM_NAME"));
			MyChannel.setTime(jsonObject2.getString("UPLOAD_TIME"));
			MyChannel.setUrl(jsonObject2.getString("FILEDATA"));
			MyChannel.setuserid(jsonObject2.getString("USERINFO_ID"));
			list.add(MyChannel);
		}
		return list;
	}
}
