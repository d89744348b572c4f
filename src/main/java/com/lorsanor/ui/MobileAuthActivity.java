/*
 * Lets the user verify a phone number by requesting an auth code, submitting the number with that
 * code, or leaving the screen. Both service requests run on their own worker threads. Each thread
 * posts its integer result to the shared handler field, and the handler turns the result into a
 * toast. On a successful submit, the handler stores the submitted number through MobileService and
 * then calls back(). back() returns RESULT_OK with the launching intent and finishes the activity.
 */
package com.lorsanor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lorsanor.RoseApp;
import com.lorsanor.service.MobileService;
import com.lorsanor.utils.CommonUtils;
import com.zenravik.qiyuan.R;

/**
 * 手机验证主Activity
 */
public class MobileAuthActivity extends BaseActivity
{

	private Button btnBack;
	private Button btnAuthCode;
	private Button btnSubmit;
	private EditText etMobile;
	private EditText etAuthCode;
	/**
	 * Assigned in onCreate before any click can start a worker thread; built with no explicit
	 * Looper, so its messages are handled on the thread that ran onCreate.
	 */
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_mobile_auth);
		RoseApp.getInstance().addActivity(this);

		btnBack = (Button) findViewById(R.id.mobile_btn_back);
		btnAuthCode = (Button) findViewById(R.id.auth_code_button);
		btnSubmit = (Button) findViewById(R.id.submit_button);
		etMobile = (EditText) findViewById(R.id.phone_number_edittext);
		etAuthCode = (EditText) findViewById(R.id.auth_code_edittext);

		// The three listeners are instance fields set by their initializers when the object is
		// built, so they are already non-null here.
		btnBack.setOnClickListener(backClick);
		btnAuthCode.setOnClickListener(authCodeClick);
		btnSubmit.setOnClickListener(submitClick);

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 消息类型
				switch (msg.what)
				{
				// 8000 carries the getAuthCode result in msg.obj, and 8001 the submit result in
				// arg1 with the submitted number in msg.obj.
				case 8000:
					// 处理获取验证码消息
					int retCode = (Integer) msg.obj;
					// Codes 0 to 3 each get their own message; any other value, including the -1 a
					// worker sends after an exception, shows the generic send failure.
					switch (retCode)
					{
					case 0:// 发送成功
						CommonUtils.toast(getApplicationContext(), "验证码发送成功", Gravity.CENTER);
						break;
					case 1:// 一分钟内只能发送一次
						CommonUtils.toast(getApplicationContext(), "一分钟只能发送一次验证码", Gravity.CENTER);
						break;
					case 2:// 当天次数已用完
						CommonUtils.toast(getApplicationContext(), "今天累计免费发送次数用完了", Gravity.CENTER);
						break;
					case 3:// 手机已经验证过
						CommonUtils.toast(getApplicationContext(), "此手机号已被验证过，请更换手机号", Gravity.CENTER);
						break;
					default:// 失败
						CommonUtils.toast(getApplicationContext(), "验证码发送失败", Gravity.CENTER);
						break;
					}
					break;
				case 8001:
					// 处理提交结果消息
					int code = msg.arg1;
					// Only 0 counts as success; 1 means a wrong code, and anything else, -1
					// included, is a generic failure.
					switch (code)
					{
					case 0:// 提交成功
						try
						{
							// The number stored is the one that was submitted. A failure is only
							// logged, so the toast and back() still run.
							new MobileService(getApplicationContext()).uptMobile((String) msg.obj);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						CommonUtils.toast(getApplicationContext(), "验证成功", Gravity.CENTER);
						// Leaves the screen the same way the back button does, so the caller gets
						// RESULT_OK with the original intent.
						back();
						break;
					case 1:// 验证码不正确
						CommonUtils.toast(getApplicationContext(), "验证码错误", Gravity.CENTER);
						break;
					default:// 失败
						CommonUtils.toast(getApplicationContext(), "验证失败", Gravity.CENTER);
						break;
					}
					break;
				}
			}
		};

		super.onCreate(savedInstanceState);
	}

	View.OnClickListener authCodeClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 取输入的手机号码
			String mobile = etMobile.getText().toString();

			// The switch has no default, so a return value outside 0 to 2 makes the tap do
			// nothing.
			switch (CommonUtils.isMobile(mobile))
			{
			case 0:// 是手机号码
				// A new thread is started on every valid tap; its result arrives later as message
				// 8000.
				new GetAuthCodeThread(mobile).start();
				break;
			case 1:// 为空
				CommonUtils.toast(MobileAuthActivity.this, "请输入手机号", Gravity.CENTER);
				break;
			case 2:// 不是手机号码
				CommonUtils.toast(MobileAuthActivity.this, "手机号码不支持", Gravity.CENTER);
				break;
			}

		}
	};
	View.OnClickListener submitClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 取输入的手机号码和验证码
			String mobile = etMobile.getText().toString();
			String authCode = etAuthCode.getText().toString();

			// The number is checked before the code, so an empty or bad number is reported even
			// when the code is also invalid.
			switch (CommonUtils.isMobile(mobile))
			{
			case 0:// 是手机号码
				switch (CommonUtils.isNumber(authCode))
				{
				case 0:// 处理提交验证
					// The raw text of both fields is passed; the outcome returns as message 8001
					// with this mobile string attached.
					new SubmitThread(mobile, authCode).start();
					break;
				case 1:// 为空
					CommonUtils.toast(MobileAuthActivity.this, "请输入验证码", Gravity.CENTER);
					break;
				case 2:// 不是数字
					CommonUtils.toast(MobileAuthActivity.this, "验证码不是数字", Gravity.CENTER);
					break;
				}
				break;
			case 1:// 为空
				CommonUtils.toast(MobileAuthActivity.this, "请输入手机号", Gravity.CENTER);
				break;
			case 2:// 不是手机号码
				CommonUtils.toast(MobileAuthActivity.this, "手机号码不支持", Gravity.CENTER);
				break;
			}

		}
	};

	View.OnClickListener backClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			back();
		}
	};

	/**
	 * 获取验证任务
	 */
	class GetAuthCodeThread extends Thread
	{
		private String mobile;

		public GetAuthCodeThread(String mobile)
		{
			this.mobile = mobile;
		}

		@Override
		public void run()
		{
			// Stays -1 if getAuthCode throws, which falls into the "failed" branch of the handler.
			int retCode = -1;
			try
			{
				// This call runs on the worker thread, so it may block without freezing the UI.
				retCode = new MobileService(MobileAuthActivity.this).getAuthCode(mobile);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// 发送消息
			handler.sendMessage(handler.obtainMessage(8000, retCode));
		}

	}

	/**
	 * 处理验证手机号任务
	 */
	class SubmitThread extends Thread
	{
		private String mobile;
		private String code;

		public SubmitThread(String mobile, String code)
		{
			this.mobile = mobile;
			this.code = code;
		}

		@Override
		public void run()
		{
			int retCode = -1;
			try
			{
				// Keeping mobile in the thread lets the message carry the number that was actually
				// verified, even if the text field is edited meanwhile.
				retCode = new MobileService(MobileAuthActivity.this).submit(mobile, code);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// 发送消息
			handler.sendMessage(handler.obtainMessage(8001, retCode, 0, mobile));
		}

	}

	@Override
	public void onBackPressed()
	{
		// Routes the back key through back() so a result is set before finishing, unlike the
		// default behaviour.
		back();
	}

	void back()
	{
		Intent intent = getIntent();
		// The intent that started this screen is handed back unchanged as the result data.
		setResult(RESULT_OK, intent);
		this.finish();
	}

}
