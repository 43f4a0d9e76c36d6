package cn.jalvivex.query;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jalvivex.query.service.QueryService;

public class LoginActivity extends Activity {

	EditText etUser;

	EditText etPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etUser = findViewById(R.id.etUser);
		etPassword = findViewById(R.id.etPassword);
	}

	public void Login(View v) {
		String password = etPassword.getText().toString();
		try {
			String user_ID = QueryService.LoginInfo("data1.xml",
					"http://comments.example/WebService/Comment.asmx?op=Login",
					etUser.getText().toString() + "$" + password);
			if (!user_ID.isEmpty()) {
				getSharedPreferences("setting", 0).edit().putString("UserID", user_ID)
						.putString("password", password).commit();
				LoginActivity.this.finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_LONG).show();
	}
}
