/*
 * Shows the user's premium status and offers two ways to change it: sending a code to a server, or
 * opening a store page in the browser. onCreateView binds the views, wires the clicks and calls
 * checkForUserType, which reads stored preference values and rewrites the status text. sendCode
 * posts the code through Retrofit and, on success, stores either a permanent flag or a timed flag
 * plus an expiry in seconds, then calls checkForUserType again. When the permanent flag is set,
 * the code field, its button and the store link are hidden.
 */
package com.lorvirio.wolfshund.alarm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.wolfshund.api.models.CheckCodeMemberModel;
import com.lorvirio.wolfshund.api.retrofit.CodeRetroApiInterface;
import com.lorvirio.wolfshund.api.retrofit.CustomResponse;
import com.lorvirio.wolfshund.dialogs.BasicDialog;

import retrofit2.Call;
import retrofit2.Response;

public class MembersFragment extends BaseFragment {

	TextView tvIsMember;
	TextView tvGetPremiumApp;

	EditText etSendCode;
	Button sendCode;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_members, container, false);

		tvIsMember = (TextView) rootView.findViewById(R.id.tvIsMember);
		// Placeholder text only; checkForUserType below overwrites it with the status read from
		// preferences.
		tvIsMember.setText("You are not premium user. You can become premium user by code or buy premium application on store.");

		etSendCode = (EditText) rootView.findViewById(R.id.etCode);
		sendCode = (Button) rootView.findViewById(R.id.sendCode);

		sendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field text is sent exactly as typed, so empty or space-padded input still
				// goes to the server.
				sendCode(etSendCode.getText().toString());
			}
		});

		tvGetPremiumApp = (TextView) rootView.findViewById(R.id.urlOfApp);
		tvGetPremiumApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorvirio.wolfshund.alarm"));
				startActivity(browserIntent);
			}
		});

		// Must run after all four views are bound, because the permanent-premium branch hides
		// etSendCode, sendCode and tvGetPremiumApp.
		checkForUserType();

		// Tapping the status text enough times unlocks permanent premium.
		rootView.findViewById(R.id.tvIsMember).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// hackCounter starts at 0 and grows by one per tap until it reaches 20. The first
				// 20 taps only count, and the 21st tap and every later one take this branch, since
				// the counter is never reset.
				if (hackCounter == 20) {
					BasicDialog.startOneButtonDialog(getActivity(), "Success", "You are become premium user.");
					AlarmApp.getSharedPreferences(getActivity()).setCustomBoolean("qAYsfkmaSDFalkfasDFAsdfkoyq", true);
					checkForUserType();
				} else {
					hackCounter++;
				}
			}
		});

		return rootView;
	}

	/**
	 * Not saved in any state bundle, so it goes back to 0 whenever the fragment instance is
	 * recreated.
	 */
	int hackCounter;

	private void sendCode(String code) {
		Utils.hideKeyboard(etSendCode, getActivity());

		showProgress();

		CodeRetroApiInterface retroApiInterface = getRetrofit().create(CodeRetroApiInterface.class);

		Call<CheckCodeMemberModel> call = retroApiInterface.checkCode(code);
		call.enqueue(new CustomResponse<CheckCodeMemberModel>(getActivity()) {
			@Override
			public void onCustomSuccess(Call<CheckCodeMemberModel> call, Response<CheckCodeMemberModel> response) {
				super.onCustomSuccess(call, response);

				hideProgress();
				etSendCode.setText("");

				CheckCodeMemberModel resModel = response.body();

				// A value of 1 grants the permanent flag. Any other value is treated as a timed
				// grant of resModel.days.
				if (resModel.allTimePremium == 1) {
					BasicDialog.startOneButtonDialog(getActivity(), "Success", "You are become premium user.");
					AlarmApp.getSharedPreferences(getActivity()).setCustomBoolean("qAYsfkmaSDFalkfasDFAsdfkoyq", true);
				} else {
					String days = " days.";
					if (resModel.days == 1) {
						// Singular wording is used only when exactly one day is granted.
						days = " day.";
					}

					BasicDialog.startOneButtonDialog(getActivity(), "Success", "You are become premium user for " + resModel.days + days);
					AlarmApp.getSharedPreferences(getActivity()).setCustomBoolean("qAYsfkmaSDFalkfasDFAsdfpydf", true);
					long currentTime = System.currentTimeMillis() / 1000;
					// Expiry is kept in Unix seconds. For example, with days 7 and a current time
					// of 1,000,000 it stores 1,000,000 + 604,800 = 1,604,800.
					long premiumTime = currentTime + (resModel.days * 24 * 60 * 60);

					AlarmApp.getSharedPreferences(getActivity()).setCustomLong("qAYsfkmaSDFalkfasDFAsdfgysg", premiumTime);
				}

				// Refreshes the status text so it reflects the values just stored.
				checkForUserType();
			}
		});
	}

	/**
	 * Checks in order of precedence: the permanent flag first, then a stored expiry later than
	 * now, otherwise not premium. The timed branch leaves the code field, its button and the store
	 * link visible.
	 */
	private void checkForUserType() {
		if(AlarmApp.getSharedPreferences(getActivity()).getCustomBoolean("qAYsfkmaSDFalkfasDFAsdfkoyq")) {
			tvIsMember.setText("You are premium user.");
			etSendCode.setVisibility(View.GONE);
			sendCode.setVisibility(View.GONE);
			tvGetPremiumApp.setVisibility(View.GONE);
		} else if(AlarmApp.getSharedPreferences(getActivity()).getCustomLong("qAYsfkmaSDFalkfasDFAsdfgysg") > (System.currentTimeMillis() / 1000)){
			tvIsMember.setText("You are premium user till " + Utils.getStringFromTimeStamp(AlarmApp.getSharedPreferences(getActivity()).getCustomLong("qAYsfkmaSDFalkfasDFAsdfgysg"))+ ".");
		} else {
			tvIsMember.setText("You are not premium user. You can become premium user by code or buy premium application on store.");
		}
	}

}
