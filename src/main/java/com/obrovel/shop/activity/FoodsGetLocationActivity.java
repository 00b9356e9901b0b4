/*
 * Screen that shows the shop and delivery-address fields from the user's profile. onCreate binds
 * the views, then asks a ProfileController for the ProfileInfo and fills the fields at once, and
 * only then attaches the button listeners. The handler given to the controller just logs and reads
 * the message id.
 */
package com.obrovel.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.model.ProfileInfo;
import com.obrovel.shop.view.ProfileController;

/**
 * 收货地址信息界面
 */
public class FoodsGetLocationActivity extends AppCompatActivity {
    private Button save;
    private ImageView back;
    private TextView shopName;
    private TextView shopWhose;
    private TextView userId;
    private EditText foodsGetPerson;
    private EditText phone;
    private TextView foodsLocation;
    ProfileController profileController;
    /**
     * The handler is passed to ProfileController. It only logs and reads msg.what, so nothing on
     * screen changes when it is called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("zhima", ">>>>>>>>已经回调了handler");
            int requestId = msg.what;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foods_get_location);
        // The views must be bound before loadData, because refreshUI writes into them.
        loadView();
        loadData();
        loadListener();
    }

    private void loadView (){
        save = (Button) findViewById(R.id.btn_foods_location_save);
        back = (ImageView) findViewById(R.id.iv_back_foods_get_location_back);
        shopName = (TextView) findViewById(R.id.tv_foods_location_shop_name);
        shopWhose = (TextView) findViewById(R.id.tv_foods_location_shop_whose);
        userId = (TextView) findViewById(R.id.tv_foods_location_shop_uid);
        foodsGetPerson = (EditText) findViewById(R.id.iv_foods_location_shop_person);
        phone = (EditText) findViewById(R.id.iv_foods_location_shop_phone);
        foodsLocation = (TextView) findViewById(R.id.tv_foods_location_shop_location);
    }

    private void loadData (){
        profileController = new ProfileController(this,mHandler);
        ProfileInfo profileInfo = profileController.getProfileInfo();
        refreshUI(profileInfo);
    }

    private void loadListener (){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without keeping edits made to the fields.
                FoodsGetLocationActivity.this.finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void refreshUI (ProfileInfo profileInfo){

        // A null profile leaves every field with its layout default.
        if(profileInfo != null) {
            shopName.setText(profileInfo.merchant_name);
            shopWhose.setText(profileInfo.realname);
            userId.setText(profileInfo.uid);
            foodsGetPerson.setText(profileInfo.address_info.true_name);
            phone.setText(profileInfo.mobile);
            foodsLocation.setText(profileInfo.address_info.address);
        }
    }
}
