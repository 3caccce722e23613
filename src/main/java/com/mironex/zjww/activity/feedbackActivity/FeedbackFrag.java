/*
 * Shows a feedback box whose sent messages are only appended to a local history string in the
 * "feedback" preferences and shown above the input; nothing is sent over the network here.
 */
package com.mironex.zjww.activity.feedbackActivity;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;

/**
 * 用户反馈：输入意见并发送，已发送的内容保存在本机（SharedPreferences "feedback"）并显示在上方
 */
public class FeedbackFrag extends Fragment {

	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feedback_frag, container, false);
		preferences = getActivity().getSharedPreferences("feedback", Context.MODE_PRIVATE);
		final TextView historyTV = (TextView) view.findViewById(R.id.feedback_history);
		final EditText contentET = (EditText) view.findViewById(R.id.feedback_content);
		historyTV.setText(preferences.getString("history", ""));
		view.findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = contentET.getText().toString().trim();
				// Input is trimmed first, so whitespace-only text is rejected.
				if ("".equals(text)) {
					Toast.makeText(getActivity(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// Each entry is "我：" plus the text and a blank line; sending "hi" to an empty
				// history stores "我：hi\n\n".
				String history = historyTV.getText() + "我：" + text + "\n\n";
				// Saved before updating the view so the history survives the fragment being
				// recreated.
				preferences.edit().putString("history", history).commit();
				historyTV.setText(history);
				contentET.setText("");
				Toast.makeText(getActivity(), "感谢您的反馈", Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
}
