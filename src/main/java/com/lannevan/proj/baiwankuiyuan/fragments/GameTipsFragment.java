/*
 * Shows one tip screen chosen by the int argument tipsType, with an image, a description and a
 * button, all built by getTips. For the four action tips, the button sets RESULT_OK with the type
 * under mTipsType and finishes the host activity. For the get-seed tip, the button sends a request
 * to Configs.GAME_INFO_URL behind a progress dialog. A non-null reply opens GameMainActivity, and
 * a null reply shows a network toast.
 */
package com.lannevan.proj.baiwankuiyuan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevan.lib.http.HttpAsyncResponseAdapter;
import com.lannevan.lib.http.HttpGetParams;
import com.lannevan.lib.http.HttpWorker;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.activitys.GameMainActivity;
import com.lannevan.proj.baiwankuiyuan.activitys.GameTipsActivity;

public class GameTipsFragment extends Fragment {

	/**
	 * This value comes from the arguments in onCreateView and is read again by mOnClickListener at
	 * click time.
	 */
	private int mTipsType;
	private HttpWorker mHttpWorker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_game_tips, null);
		
		mHttpWorker = ((BWKYApplication) getActivity().getApplication()).getHttpWorker();

		// The arguments must be set before the view is created. A missing tipsType key reads as 0.
		mTipsType = getArguments().getInt("tipsType");
		Tips tips = getTips(mTipsType);

		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		// The fallback Tips has image 0, empty texts and a null listener, so an unrecognised type
		// shows a blank screen with an inert button.
		iv.setImageResource(tips.imgId);

		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(tips.desc);

		Button btn = (Button) view.findViewById(R.id.btn);
		btn.setText(tips.btnText);
		btn.setOnClickListener(tips.btnOnClickListener);

		return view;
	}

	private Tips getTips(int tipsType) {
		Tips tips = null;

		switch (tipsType) {
		case GameTipsActivity.TIPS_GET_SEED: // 获得种子
			tips = new Tips(R.drawable.tips_get_seed, "恭喜获得向日葵种子~", "开始种植",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doGetSeed();
						}

					});
			break;
		case GameTipsActivity.TIPS_WATER: // 浇水
			tips = new Tips(R.drawable.tips_water, "要天天浇水哦~\n5天不浇水花会枯萎哦~",
					"去浇水", mOnClickListener);
			break;
		case GameTipsActivity.TIPS_FERTILIZE: // 施肥
			tips = new Tips(R.drawable.tips_fertilize, "恭喜获得肥料一包~\n可以加速向日葵生长哦~",
					"去施肥", mOnClickListener);
			break;
		case GameTipsActivity.TIPS_DISINSECTION: // 除虫
			tips = new Tips(R.drawable.tips_disinsection, "出现虫子！虫子会让花枯萎！\n快去消灭它！",
					"去除虫", mOnClickListener);
			break;
		case GameTipsActivity.TIPS_WEED: // 除草
			tips = new Tips(R.drawable.tips_weed, "该除草了哦~\n草会花的养分抢走~", "去除草",
					mOnClickListener);
			break;
		default:
			tips = new Tips(0, "", "", null);
			break;
		}

		return tips;
	}

	/**
	 * The four action tips share this listener. The get-seed tip uses its own listener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The result key is mTipsType, which differs from the tipsType argument key. Code
			// reading the result must use this name.
			intent.putExtra("mTipsType", mTipsType);
			
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}

	};

	/**
	 * 开始种植，向后台发送请求，请求成功则跳转到游戏页面。
	 */
	private void doGetSeed() {
		// The last two arguments make the dialog indeterminate and cancelable. Cancelling it does
		// not stop the request.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
				"请稍等", "正在连接服务器...", true, true);

		HttpGetParams params = new HttpGetParams(getActivity(),
				Configs.GAME_INFO_URL);
		mHttpWorker.asyncGet(params, new HttpAsyncResponseAdapter() {

			@Override
			public boolean isHttpAsyncResponseInBackground() {
				return false;
			}

			@Override
			public void httpAsyncResponse(String string) {
				// The dialog is cancelled first, so it closes on every outcome, including the
				// early return below.
				progressDialog.cancel();
				// The user may have cancelled the dialog and left the screen before the reply.
				if (getActivity() == null)
					return;

				// A null string is how the worker reports a failed request here.
				if (string == null) {
					Toast.makeText(getActivity(), "亲，网络不给力，请检查~",
							Toast.LENGTH_SHORT).show();
				} else {
					boolean succ = true;

					if (succ) {
						// 跳转到游戏
						Intent intent = new Intent(getActivity(),
								GameMainActivity.class);
						startActivity(intent);
						// Finishing the host after starting GameMainActivity removes the tip
						// screen from the back stack.
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(), "服务器正忙，请稍后重试~",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
	}

	/**
	 * Holds the content for one tip type: image resource, description, button label and button
	 * listener.
	 */
	private class Tips {
		int imgId;
		String desc;
		String btnText;
		View.OnClickListener btnOnClickListener;

		private Tips(int imgId, String desc, String btnText,
				View.OnClickListener btnOnClickListener) {
			this.imgId = imgId;
			this.desc = desc;
			this.btnText = btnText;
			this.btnOnClickListener = btnOnClickListener;
		}
	}

}
