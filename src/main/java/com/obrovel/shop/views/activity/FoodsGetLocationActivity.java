/*
 * Shows the merchant's delivery address details. init finds the text fields, creates a
 * ProfileController and reads the stored profile from it directly, not through a Handler message,
 * then copies the values into the views. The handler given to the controller does nothing with the
 * messages it receives.
 */
package com.obrovel.shop.views.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.user.ProfileInfo;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.activity.base.BasicActivity;

/**************************
 * 类名： FoodsGetLocationActivity
 * 说明： 收货地址
 ************************/
public class FoodsGetLocationActivity extends BasicActivity {

    private TextView shopName;
    private TextView shopWhose;
    private TextView userId;
    private EditText foodsGetPerson;
    private EditText phone;
    private TextView foodsLocation;
    ProfileController profileController;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_foods_get_location, null);
    }

    @Override
    protected void init() {
        loadView();
        loadData();
    }

    private void loadView() {
        shopName = (TextView) findViewById(R.id.tv_foods_location_shop_name);
        shopWhose = (TextView) findViewById(R.id.tv_foods_location_shop_whose);
        userId = (TextView) findViewById(R.id.tv_foods_location_shop_uid);
        foodsGetPerson = (EditText) findViewById(R.id.iv_foods_location_shop_person);
        phone = (EditText) findViewById(R.id.iv_foods_location_shop_phone);
        foodsLocation = (TextView) findViewById(R.id.tv_foods_location_shop_location);
        setBasicTitle("收货地址");
    }

    private void loadData() {
        profileController = new ProfileController(this, mHandler);
        // The profile is read at once from the controller, so the screen shows whatever is stored
        // at the moment it opens.
        ProfileInfo profileInfo = profileController.getProfileInfo();
        refreshUI(profileInfo);
    }

    private void refreshUI(ProfileInfo profileInfo) {
        // A null profile leaves every field as the layout defines it. When a profile is present,
        // address_info must be non-null, because its fields are read directly.
        if (profileInfo != null) {
            shopName.setText(profileInfo.merchant_name);
            shopWhose.setText(profileInfo.realname);
            userId.setText(profileInfo.uid);
            // The recipient name and phone go into editable fields, so the user can change them.
            foodsGetPerson.setText(profileInfo.address_info.true_name);
            phone.setText(profileInfo.mobile);
            foodsLocation.setText(profileInfo.address_info.address);
        }
    }

}
