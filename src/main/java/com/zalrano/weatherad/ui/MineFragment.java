/*
 * Shows the profile page: a round avatar loaded from a fixed file on external storage, the version
 * text, an auto-update switch, and buttons for settings, feedback, update check, sharing and the
 * agreement page. Tapping the login row opens an image picker with request code 188.
 * onActivityResult saves the chosen image under the avatar name in the background and shows it
 * right away from the picked path. The switch reads and writes the same AutoUpdate preference that
 * MainActivity checks when it loads.
 */
package com.zalrano.weatherad.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.App;
import com.zalrano.weatherad.ui.base.BaseFragment;
import com.zalrano.weatherad.ui.setting.SettingActivity;
import com.zalrano.weatherad.utils.ConstUtils;
import com.zalrano.weatherad.utils.RxImage;
import com.zalrano.weatherad.utils.SPUtil;
import com.zalrano.weatherad.utils.ShareUtils;
import com.zalrano.weatherad.utils.SizeUtils;
import com.zalrano.weatherad.utils.ToastUtil;
import com.zalrano.weatherad.utils.UpdateUtil;
import com.zalrano.weatherad.utils.WebUtils;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	private View fakeStatusBar;

	private ImageView iv_head;
	private RequestOptions options;
	private Switch autoUpdateSwitch;

	@Override
	@SuppressLint("CheckResult")
	protected void initViews() {
		// Shared by the first load and the picker result: a gray placeholder, circle crop, an icon
		// when loading fails, and no disk cache, so a changed avatar file is not served from an
		// old cached copy.
		options = new RequestOptions();
		options.placeholder(R.color.gray)//占位图
				.circleCrop()//圆形裁剪
				.error(R.drawable.icon_1)//加载失败的图片
				.diskCacheStrategy(DiskCacheStrategy.NONE);//关闭磁盘缓存，不对硬盘资源文件进行缓存
		iv_head = findView(R.id.iv_head);

		// When the avatar file does not exist yet, the error drawable set above is shown.
		Glide.with(getActivity())
				.load(Environment.getExternalStorageDirectory() + "/ChuMenKT/chumenkantianhead.jpg")
				.apply(options)///加载请求参数
				.into(iv_head);


		LinearLayout ll_login = findView(R.id.ll_login);
		Button btn_setting = findView(R.id.btn_setting);
		Button btn_feedback = findView(R.id.btn_feedback);
		Button btn_check_update = findView(R.id.btn_check_update);
		Button btn_share_app = findView(R.id.btn_share_app);
		Button btn_agreement = findView(R.id.btn_agreement);
		TextView tv_vername = findView(R.id.tv_vername);
		// Prefixes the version name with v, so version 1.2 shows as "v1.2".
		tv_vername.setText("v" + ConstUtils.getAppVersionName(App.getContext()));
		btn_setting.setOnClickListener(this);
		btn_feedback.setOnClickListener(this);
		btn_check_update.setOnClickListener(this);
		btn_share_app.setOnClickListener(this);
		btn_agreement.setOnClickListener(this);
		ll_login.setOnClickListener(this);
		Toolbar toolbar = findView(R.id.toolbar);

		autoUpdateSwitch = findView(R.id.sh);


		toolbar.setTitle("我的");
		fakeStatusBar = findView(R.id.fakeStatusBar);
		// Posted so it runs after layout, when the layout params exist; the fake bar's height is
		// set to the real status bar height.
		fakeStatusBar.post(() -> {
			ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
			layoutParams.height = SizeUtils.getStatusBarHeight(getActivity());
			fakeStatusBar.setLayoutParams(layoutParams);
		});
	}

	@Override
	protected void lazyFetchData() {
		boolean isAutoUpdate = (boolean) SPUtil.get(getActivity(), "AutoUpdate", true);
		// The checked state is set before the listener is attached, so restoring it does not write
		// the preference back.
		autoUpdateSwitch.setChecked(isAutoUpdate);
		autoUpdateSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
			SPUtil.put(getActivity(), "AutoUpdate", b);
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mine;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_login:
				// The request code 188 must match the check in onActivityResult.
				PictureSelector.create(this)
						.openGallery(PictureMimeType.ofImage())
						.theme(R.style.picture_QQ_style)
						.isZoomAnim(true)
						.forResult(188);//结果回调onActivityResult code
				break;
			case R.id.btn_setting:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.btn_feedback:
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
				break;
			case R.id.btn_check_update:
				UpdateUtil.check(getActivity(), false);
				break;
			case R.id.btn_share_app:
				String msg = "出门看天，赶快来下载吧！" + "http://files.appvendor.example/cmkt/update/app.apk";
				ShareUtils.shareText(getActivity(), msg, "分享到");
				break;
			case R.id.btn_agreement:
				WebUtils.openInternal(getContext(), "http://files.appvendor.example/cmkt/layer/cmkt.html");
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 图片选择结果回调
		if (resultCode == Activity.RESULT_OK && requestCode == 188) {
			List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);

			// Only the first selected item is used.
			String path = medias.get(0).getPath();
			// Saving runs asynchronously, and only a failure gives feedback, as a long toast; the
			// avatar below does not wait for the save.
			RxImage.saveImageAndGetPathObservable(getActivity(), path, "chumenkantianhead")//保存图片到本地
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Uri>() {
						@Override
						public void onError(Throwable e) {
							ToastUtil.showLong("图片成功失败: " + e.toString());
						}

						@Override
						public void onCompleted() {
						}

						@Override
						public void onNext(Uri uri) {

						}
					});
			// Displays the picked file directly, so the new avatar appears even if saving fails;
			// the next launch loads the saved copy instead.
			Glide.with(getActivity())
					.load(path)
					.apply(options)///加载请求参数
					.into(iv_head);
		}
	}
}
