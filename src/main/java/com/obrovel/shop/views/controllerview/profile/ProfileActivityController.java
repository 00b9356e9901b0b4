/*
 * Drives the shop profile screen: fills the form from a ProfileInfo, switches the screen by the
 * account's review status, lets the user pick an area, and gathers the edited fields for
 * submission. The constructor must run initView before bindListener, because the listeners attach
 * to the views that initView finds. Text edits and area selection all pass through
 * afterTextChanged, which turns the commit button on or off through isStateFinished. The host
 * activity has to forward its onActivityResult here so the area picked in AreaSelectActivity
 * reaches the form.
 */
package com.obrovel.shop.views.controllerview.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.models.user.AreaInfo;
import com.obrovel.shop.models.user.ProfileInfo;
import com.obrovel.shop.models.user.UserUpdateInfo;
import com.obrovel.shop.presenters.controllers.ConfigController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.util.CameraUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.util.PicAsyncUploadUtil;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.AreaSelectActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 基本资料
 */
public class ProfileActivityController implements View.OnClickListener,TextWatcher {
    /**
     * Sizes the three parallel arrays below; index 0 holds the shop photo views and index 1 the
     * licence views.
     */
    private static final int IMAGE_COUNT = 2;
    /**
     * Request code for the area picker; onActivityResult only acts on this code.
     */
    public static final int ADDRESS_SELE = 1;

    private Activity activity;
    private View rootView;

    private ConfigController configController;
    private CameraUtil cameraUtil;
    private PicAsyncUploadUtil picAsyncUploadUtil;
    private ProfileController mProfileController;

    private EditText shopName, shopKeeper, mobile, detailAddress;
    private TextView addressSele, commit, titleText, logout;
    private ImageView back, titlePic;
    private LinearLayout titleLableLayout;
    private LoadingLayout loadingLayout;

    private RelativeLayout picContainer[] = new RelativeLayout[IMAGE_COUNT];
    private ImageView images[] = new ImageView[IMAGE_COUNT];
    private TextView hintText[] = new TextView[IMAGE_COUNT];
    private Bitmap mBitmap;
    private Response.Listener<ProfileInfo> succGetInfoListener = null;
    private Response.ErrorListener errGetInfoListener = null;

    private Response.Listener<AreaInfo> succGetAreaInfoListener = null;
    private Response.ErrorListener errGetInfoAreaListener = null;

    /**
     * Reused across submissions, so each commit overwrites the same keys rather than building a
     * new map.
     */
    private Map<String, String> params;

    private Response.Listener<UserUpdateInfo> succCommitInfoListener = null;
    private Response.ErrorListener errCommitInfoListener = null;

    protected AreaInfo areaInfo = new AreaInfo();
    /**
     * Starts empty and is sent as area_id unless refreshUI or the area picker sets it.
     */
    private String mAreaId = "";
    private String mAreaName = "";

    /**
     * Replaced in refreshUI; doStatus reads reject_reson and recommend from it, so it must be set
     * before doStatus runs.
     */
    protected ProfileInfo userInfo = new ProfileInfo();

    private String telephoneNum = "4000000000";

    public ProfileActivityController(Activity activity, View view) {
        this.activity = activity;
        this.rootView = view;

        initView();
        initData();
        bindListener();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A null profile is ignored and the form keeps its contents. address_info must be present, and
     * status must be numeric text, or Integer.parseInt throws NumberFormatException.
     */
    public void refreshUI(ProfileInfo profileInfo){
        if(profileInfo!=null){
            userInfo = profileInfo;

            // The avatar goes into the shop-photo image slot, with the default head photo as
            // placeholder.
            MyGlide.loadImage(activity, profileInfo.avatar,images[0],R.drawable.profile_icon_head_photo);
            shopName.setText(profileInfo.merchant_name);
            shopKeeper.setText(profileInfo.realname);
            mobile.setText(profileInfo.mobile);
            addressSele.setText(profileInfo.address_info.area_text);
            detailAddress.setText(profileInfo.address_info.address);
            mAreaId =  profileInfo.address_info.area_id;
            doStatus(Integer.parseInt(profileInfo.status));
        }

    }

    private void initView() {
        back = (ImageView) rootView.findViewById(R.id.iv_profile_back);
        titlePic = (ImageView) rootView.findViewById(R.id.iv_profile_title_pic);
        logout = (TextView) rootView.findViewById(R.id.tv_profile_logout);
        titleText = (TextView) rootView.findViewById(R.id.tv_profile_title_text);
        addressSele = (TextView) rootView.findViewById(R.id.tv_profile_address_sele);
        commit = (TextView) rootView.findViewById(R.id.tv_profile_commit);

        shopName = (EditText) rootView.findViewById(R.id.et_profile_shop_name);
        shopKeeper = (EditText) rootView.findViewById(R.id.et_profile_shop_keeper);
        mobile = (EditText) rootView.findViewById(R.id.et_profile_phone);
        detailAddress = (EditText) rootView.findViewById(R.id.et_profile_address_detail);

        titleLableLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_title_label);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loadding_profile);

        picContainer[0] = (RelativeLayout) rootView.findViewById(R.id.rl_profile_shop_pic_container);
        picContainer[1] = (RelativeLayout) rootView.findViewById(R.id.rl_profile_licence_container);

        images[0] = (ImageView) rootView.findViewById(R.id.iv_profile_pic_show);
        images[1] = (ImageView) rootView.findViewById(R.id.iv_profile_licence_show);

        hintText[0] = (TextView) rootView.findViewById(R.id.tv_profile_shop_pic);
        hintText[1] = (TextView) rootView.findViewById(R.id.tv_profile_licence_pic);

    }

    private void initData() {
        cameraUtil = CameraUtil.getInstance();
        picAsyncUploadUtil = PicAsyncUploadUtil.getInstance();
        configController = new ConfigController(activity,handler);
        mProfileController = new ProfileController(activity,handler);

        params = new HashMap<>();
    }

    private void bindListener() {
        picContainer[0].setOnClickListener(this);
        picContainer[1].setOnClickListener(this);
        addressSele.setOnClickListener(this);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        logout.setOnClickListener(this);

        shopName.addTextChangedListener(this);
        shopKeeper.addTextChangedListener(this);
        mobile.addTextChangedListener(this);
        addressSele.addTextChangedListener(this);
        detailAddress.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs after any of the five watched fields changes, including setText calls from refreshUI
     * and onActivityResult, and re-applies the completeness check to the commit button.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if(isStateFinished()){
            commit.setBackground(activity.getResources().getDrawable(R.drawable.shape_login_green));
            commit.setEnabled(true);
        }else{
            commit.setBackground(activity.getResources().getDrawable(R.drawable.shape_login_grey));
            commit.setEnabled(false);
        }
    }

    /**
     * resultCode is not checked; any returned intent for ADDRESS_SELE updates the area, and a null
     * intent keeps the previous selection.
     */
    public  void  onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            //region 城市
            case ADDRESS_SELE:
                if (data != null) {
                    mAreaId = data.getStringExtra("areaId");
                    mAreaName = data.getStringExtra("areaName");
                    // Setting the text triggers afterTextChanged, so picking an area can enable
                    // the commit button.
                    addressSele.setText(mAreaName);
                }
                break;
            //endregion
        }
    }

    /**
     * Turns the editable parts of the form on or off as a group; the mobile field is not touched.
     * Enabling also makes the commit button green and clickable whether or not the form is
     * complete, until the next text change runs the check again.
     */
    public void setPageEnabled(boolean state){
        picContainer[0].setEnabled(state);
        picContainer[1].setEnabled(state);
        shopName.setEnabled(state);
        shopKeeper.setEnabled(state);
        addressSele.setEnabled(state);
        detailAddress.setEnabled(state);
        commit.setEnabled(state);
        if(state) {
            commit.setBackground(activity.getResources().getDrawable(R.drawable.shape_login_green));
        }else{
            commit.setBackground(activity.getResources().getDrawable(R.drawable.shape_login_grey));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a case are ignored.
        switch (v.getId()){
            case R.id.iv_profile_back:
                activity.finish();
                break;

            case R.id.tv_profile_address_sele:
                chooseAddress();
                break;

            case R.id.tv_profile_commit:
                commitInfo();
                break;

            case R.id.tv_profile_logout:
                logout();
                break;
        }
    }

    /**
     * Opens the area picker with the current AreaInfo; the result comes back through
     * onActivityResult with request code ADDRESS_SELE.
     */
    private void chooseAddress() {
        Intent intent = new Intent(activity, AreaSelectActivity.class);
        intent.putExtra("areaInfo", areaInfo);
        activity.startActivityForResult(intent, ADDRESS_SELE);
    }

    /**
     * When the form is complete, copies three fields and the area id into params with every space
     * removed, not only the ends (e.g. "Main St 5" becomes "MainSt5"), then shows the loading view
     * and locks the form; otherwise only a "please fill in everything" toast is shown. Mobile is
     * not copied into params.
     */
    private void commitInfo(){
        if(isStateFinished()){
            params.put("realname",(shopKeeper.getText()+"").replace(" ",""));
            params.put("merchant_name",(shopName.getText()+"").replace(" ",""));
            params.put("address",(detailAddress.getText()+"").replace(" ",""));
            params.put("area_id",mAreaId);
            loadingLayout.startLoading();
            setPageEnabled(false);
            handler.sendEmptyMessage(33);
        }else{
            ToastBox.showBottom(activity,"请填写完整信息~");
        }
    }

    /**
     * Complete means five text fields are non-empty and mBitmap is set; whitespace-only text
     * counts as non-empty.
     */
    private boolean isStateFinished(){
        return !TextUtils.isEmpty(shopName.getText()) &&
                !TextUtils.isEmpty(shopKeeper.getText()) &&
                !TextUtils.isEmpty(mobile.getText()) &&
                !TextUtils.isEmpty(addressSele.getText()) &&
                !TextUtils.isEmpty(detailAddress.getText()) &&
                null!=mBitmap;
    }


    /**
     * Asks for confirmation first; only the positive button calls ProfileController.logout, and
     * the negative button just closes the dialog.
     */
    private void logout() {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要退出登录?")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mProfileController.logout(activity);
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Handles status codes -1 and 0 to 3; any other value leaves the screen as it is.
     */
    private void doStatus(int status){
        switch (status){
            // -1: the profile was rejected, so the form stays editable and a purple banner with
            // the fail icon shows the reject reason.
            case -1:
                titleLableLayout.setVisibility(View.VISIBLE);
                setPageEnabled(true);
                titleLableLayout.setBackgroundColor(activity.getResources().getColor(R.color.bg_profile_purple));
                titlePic.setBackground(activity.getResources().getDrawable(R.drawable.ic_profile_check_fail));
                titleText.setTextColor(activity.getResources().getColor(R.color.textcolor_profile_red));
                titleText.setText(userInfo.reject_reson);
                break;
            // 0: the account is frozen, so it opens the login screen, closes this one, shows a
            // toast and clears the stored user info.
            case 0:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                ToastBox.showBottom(activity,"账户冻结,请联系客服!");
                UserDAO.sharedInstance().clearUserInfo();
                break;
            // 1: approved; goes to the main screen only when recommend is 0, otherwise the profile
            // screen stays.
            case 1:
                if(userInfo!=null && userInfo.recommend==0) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
                break;

            // 2: editable with no banner.
            case 2:
                setPageEnabled(true);
                titleLableLayout.setVisibility(View.GONE);
                break;
            // 3: under review, so the form is locked and a blue banner with the check icon says
            // the information is being reviewed.
            case 3:
                setPageEnabled(false);
                titleLableLayout.setVisibility(View.VISIBLE);
                titleLableLayout.setBackgroundColor(activity.getResources().getColor(R.color.bg_profile_blue));
                titlePic.setBackground(activity.getResources().getDrawable(R.drawable.ic_profile_check));
                titleText.setTextColor(activity.getResources().getColor(R.color.textcolor_profile_green));
                titleText.setText("信息正在审核,请稍候");
                break;


        }
    }
}
