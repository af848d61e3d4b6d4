/*
 * Shows the help layout and closes the screen when its back image is tapped.
 */
package com.brarevo.stoilet.act;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.brarevo.stoilet.BaseActivity;
import com.brarevo.stoilet.R;

/**
 * 帮助：各功能的使用说明
 */
public class HelpActivity extends BaseActivity implements OnClickListener {
    private ImageView mback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViews();
    }

    private void findViews() {
        mback = (ImageView) findViewById(R.id.back);
        // The activity is its own click listener; onClick finishes the screen for the back id and
        // ignores every other id.
        mback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        default:
            break;
        }
    }
}
