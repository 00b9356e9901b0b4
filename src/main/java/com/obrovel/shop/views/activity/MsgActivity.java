package com.obrovel.shop.views.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.fragment.MessageCenterFragment;

public class MsgActivity extends BasicActivity {

    MessageCenterFragment fragment;

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_msg, null);
    }

    @Override
    protected void init() {
        super.init();
        loadView();
    }

    private void loadView() {
        setBasicTitle("芝麻开门");

        fragment = (MessageCenterFragment) getSupportFragmentManager().findFragmentById(R.id.activity_msg);
        if (fragment != null) {
            return;
        }
        fragment = new MessageCenterFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.activity_msg, fragment);
        // A plain commit() throws if the activity state has already been saved. init() adds a
        // new MessageCenterFragment into activity_msg only when none is there yet.
        ft.commit();
    }
}
