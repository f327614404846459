/*
 * Checks that the content field is filled, then hands content and contact to a mail app through a
 * chooser and closes the screen.
 */
package com.zalrano.weatherad.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.ui.base.BaseActivity;
import com.zalrano.weatherad.utils.ToastUtil;

/** Feedback: content and contact, sent as a mail. */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected int getMenuId() {
        // 0 means no options menu; BaseActivity inflates a menu only for a nonzero id.
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("意见反馈");
        EditText content = findViewById(R.id.et_content);
        EditText contact = findViewById(R.id.et_contact);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Content made only of whitespace counts as empty and just shows a toast.
            if (TextUtils.isEmpty(content.getText().toString().trim())) {
                ToastUtil.showShort("请输入反馈内容");
                return;
            }
            // ACTION_SENDTO with a bare mailto URI offers only mail apps. The subject is the app
            // name plus a feedback suffix, and the contact line follows the content after a blank
            // line.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 意见反馈")
                    .putExtra(Intent.EXTRA_TEXT, content.getText() + "\n\n联系方式：" + contact.getText());
            startActivity(Intent.createChooser(mail, "发送反馈"));
            // Closes right after the hand-off, whether or not the mail is actually sent.
            finish();
        });
    }

    @Override
    protected void loadData() {
    }
}
