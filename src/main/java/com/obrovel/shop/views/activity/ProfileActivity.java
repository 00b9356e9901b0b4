/*
 * Shows and edits a merchant's shop profile: shop name, keeper name, phone, area, detail address
 * and two photos, a shop picture and a licence. On creation it binds views, may ask for camera
 * permission, builds the Volley callbacks and then requests the area list and the current profile.
 * A successful profile reply fills the form, loads both photos through the handler's message 1 and
 * sets the page up by review status in doStatus. Submitting needs every field and both bitmaps; it
 * uploads the two photos first, then posts the form fields plus the returned photo URLs. A
 * successful update fetches the profile again and shows a confirmation dialog, while the text
 * watcher and photo callbacks keep the commit button in step with the form.
 */
package com.obrovel.shop.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.managers.location.LocationManager;
import com.obrovel.shop.managers.permission.PermissionManager;
import com.obrovel.shop.models.app.ConfigInfo;
import com.obrovel.shop.models.user.AreaInfo;
import com.obrovel.shop.models.user.ProfileInfo;
import com.obrovel.shop.models.user.RefreshUserInfo;
import com.obrovel.shop.models.user.UserUpdateInfo;
import com.obrovel.shop.presenters.controllers.ConfigController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.util.CameraUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.util.PicAsyncUploadUtil;
import com.obrovel.shop.util.Utility;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.customview.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every clickable view and as the TextWatcher for the five text
 * fields, so one afterTextChanged re-checks the form whichever field changed.
 */
public class ProfileActivity extends FragmentActivity implements View.OnClickListener,
        TextWatcher {
    private LinearLayout viewContainer;
    private ImageView back;
    private ImageView titlePic;
    private TextView shopPic;
    private TextView logout;
    private TextView titleText;
    private TextView addressSele;
    private TextView commit;
    private EditText shopName;
    private EditText shopKeeper;
    private EditText mobile;
    private EditText shopAddress;
    private EditText detailAddress;
    LoadingLayout loadingLayout;
    private LinearLayout titleLableLayout;
    private RelativeLayout mainLayout;
    private AlertDialog dialog = null;

    private RelativeLayout container;
    /**
     * These per-photo arrays share one index: 0 is the shop picture and 1 is the licence picture.
     */
    private RelativeLayout[] picContainer;
    private ImageView[] images;
    private TextView[] hintText;

    private CameraUtil cameraUtil;
    private PicAsyncUploadUtil picAsyncUploadUtil;
    /**
     * Reused across submits: commitInfo clears it and adds the text fields, and uploadImage then
     * adds the two photo URLs before sending.
     */
    private Map<String, String> params;
    private ProfileController mProfileController;
    private ConfigController configController;

    /**
     * Sizes all four per-photo arrays. The rest of the class uses indexes 0 and 1 directly, so
     * this value must stay at least 2.
     */
    private static final int IMAGE_COUNT = 2;

    private String addressId = "";
    private String areaName = "";
    private Response.Listener<RefreshUserInfo> succGetInfoListener = null;
    private Response.ErrorListener errGetInfoListener = null;
    private Response.Listener<AreaInfo> succGetAreaInfoListener = null;
    private Response.ErrorListener errGetInfoAreaListener = null;
    private Response.Listener<UserUpdateInfo> succCommitInfoListener = null;
    private Response.ErrorListener errCommitInfoListener = null;
    /**
     * Starts as an empty object so chooseAddress has something to pass if the area request has not
     * answered yet.
     */
    protected AreaInfo areaInfo = new AreaInfo();
    /**
     * mAreaId first comes from the server profile and is replaced by the area picker's result; it
     * is what commitInfo sends as area_id.
     */
    private String mAreaId = "", mAreaName = "";
    /**
     * Replaced on each successful profile refresh. The handler, doStatus and the confirmation
     * dialog all read it.
     */
    protected RefreshUserInfo userInfo = new RefreshUserInfo();
    private boolean isFinishedRefresh = false, isFinishedArea = false;
    /**
     * Fallback number for the dial button, replaced by the configured service phone when config is
     * available.
     */
    private String telephoneNum = "4000000000";
    /**
     * Counts onResume calls so that the first resume, which follows onCreate, does not set up
     * location.
     */
    private int resumeTimes = 0;

    /**
     * Request code for AreaSelectActivity, matched again in onActivityResult.
     */
    public final static int ADDRESS_SELE = 1;
    /**
     * The current photos, either downloaded from the server or taken with the camera.
     * isStateFinished needs both to be non-null.
     */
    private Bitmap[] mBitmap = new Bitmap[IMAGE_COUNT];

    /**
     * Shared with both controllers through loadData. Message 1 is posted by the profile callback,
     * and MSG_REFRESH_INFO_SUCC carries a ProfileInfo in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Both downloads run only when the avatar URL is non-empty. If it is empty,
                    // both photos stay unset and the user has to take new ones.
                    if (!userInfo.avatar.equals("")) {
                        MyGlide.bitmapDown(ProfileActivity.this, userInfo.avatar, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (bitmap != null) {
                                    // Storing the downloaded bitmap, not only showing it, lets a
                                    // server photo count toward isStateFinished without being
                                    // retaken.
                                    mBitmap[0] = bitmap;
                                    images[0].setImageBitmap(bitmap);
                                    images[0].setVisibility(View.VISIBLE);
                                    hintText[0].setVisibility(View.GONE);
                                }
                            }
                        });
                        MyGlide.bitmapDown(ProfileActivity.this, userInfo.licence_pic, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (bitmap != null) {
                                    mBitmap[1] = bitmap;
                                    images[1].setImageBitmap(bitmap);
                                    images[1].setVisibility(View.VISIBLE);
                                    hintText[1].setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    break;
                case ProfileController.MSG_REFRESH_INFO_SUCC:
                    refreshUI((ProfileInfo) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        loadView();
        processPermission();
        loadData();
        initRequestListener();
        loadListener();
        loadRequest();
        JiajiaApplication.getInstance().mainActivity = this;
    }

    /**
     * Looks up every view once.
     */
    private void loadView() {
        viewContainer = (LinearLayout) findViewById(R.id.ll_profile_container);

        back = (ImageView) findViewById(R.id.iv_profile_back);

        titlePic = (ImageView) findViewById(R.id.iv_profile_title_pic);
        shopPic = (TextView) findViewById(R.id.tv_profile_shop_pic);
        logout = (TextView) findViewById(R.id.tv_profile_logout);

        titleText = (TextView) findViewById(R.id.tv_profile_title_text);
        addressSele = (TextView) findViewById(R.id.tv_profile_address_sele);
        commit = (TextView) findViewById(R.id.tv_profile_commit);

        shopName = (EditText) findViewById(R.id.et_profile_shop_name);
        shopKeeper = (EditText) findViewById(R.id.et_profile_shop_keeper);
        mobile = (EditText) findViewById(R.id.et_profile_phone);
        shopAddress = (EditText) findViewById(R.id.et_profile_shop_address);
        detailAddress = (EditText) findViewById(R.id.et_profile_address_detail);

        titleLableLayout = (LinearLayout) findViewById(R.id.ll_profile_title_label);
        mainLayout = (RelativeLayout) findViewById(R.id.activity_profile);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadding_profile);
        container = (RelativeLayout) findViewById(R.id.rl_profile_container);
        picContainer = new RelativeLayout[IMAGE_COUNT];
        picContainer[0] = (RelativeLayout) findViewById(R.id.rl_profile_shop_pic_container);
        picContainer[1] = (RelativeLayout) findViewById(R.id.rl_profile_licence_container);
        images = new ImageView[IMAGE_COUNT];
        images[0] = (ImageView) findViewById(R.id.iv_profile_pic_show);
        images[1] = (ImageView) findViewById(R.id.iv_profile_licence_show);
        hintText = new TextView[IMAGE_COUNT];
        // This uses the same id as shopPic, so hiding this hint once a shop photo is set also
        // hides that label.
        hintText[0] = (TextView) findViewById(R.id.tv_profile_shop_pic);
        hintText[1] = (TextView) findViewById(R.id.tv_profile_licence_pic);
    }

    /**
     * Shows the dialog only when the camera permission still needs asking. Its button makes the
     * request, and loading in onCreate carries on without waiting for it.
     */
    private void processPermission() {
        if (PermissionManager.isNeedAskCamera(ProfileActivity.this)) {
            new CustomAlertDialog.Builder(ProfileActivity.this)
                    .setTitle("提示")
                    .setMessage("该功能需要获取您的相机权限!")
                    .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionManager.askCamera(ProfileActivity.this);
                        }
                    }).setCancelable(false).show();
        }
    }

    private void loadData() {
        configController = new ConfigController(this, handler);
        mProfileController = new ProfileController(this, handler);
        // The receiver redraws the form from the profile that mProfileController holds.
        registerReceiver(mUserInfoChangeReceiver, new IntentFilter("com.obrovel.shop.ACTION_USER_INFO_CHANGE"));
        params = new HashMap<>();
        cameraUtil = CameraUtil.getInstance();
        picAsyncUploadUtil = PicAsyncUploadUtil.getInstance();
    }

    /**
     * Creates the six Volley callbacks as fields so that loadRequest and the commit-success path
     * can pass the same instances.
     */
    private void initRequestListener() {
        succGetInfoListener = new Response.Listener<RefreshUserInfo>() {
            @Override
            public void onResponse(RefreshUserInfo response) {
                // This runs on every reply. Per-field enabling is left to doStatus, so a status
                // that doStatus does not enable, or a non-zero code, leaves the fields as
                // loadRequest set them, disabled.
                mainLayout.setEnabled(true);
                loadingLayout.stopLoading();
                // Code 0 fills the form, code 900 sends the user to login and closes this screen,
                // and any other code only shows the server's message.
                if (response.code == 0) {
                    isFinishedRefresh = true;
                    userInfo = response;
                    shopName.setText(response.merchant_name);
                    shopKeeper.setText(response.realname);
                    mobile.setText(response.mobile);
                    addressSele.setText(response.address_info.area_text);
                    detailAddress.setText(response.address_info.address);
                    // userInfo is assigned above first, because the handler reads avatar and
                    // licence_pic from it.
                    handler.sendEmptyMessage(1);
                    // Keeps the stored area, so a resubmit without opening the picker still sends
                    // a valid area_id.
                    mAreaId = response.address_info.area_id;
                    doStatus(response.status);
                    UserDAO.sharedInstance().setStatus(response.status + "");
                } else if (response.code == 900) {
                    startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                    ToastBox.showBottom(ProfileActivity.this, response.msg);
                    finishMe();
                } else {
                    ToastBox.showBottom(ProfileActivity.this, response.msg);
                }
            }
        };
        errGetInfoListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mainLayout.setEnabled(true);
                loadingLayout.stopLoading();
                ToastBox.showBottom(ProfileActivity.this, "请求失败,请检查网络!");
            }
        };
        succGetAreaInfoListener = new Response.Listener<AreaInfo>() {
            @Override
            public void onResponse(AreaInfo response) {
                // Only a code-0 reply replaces areaInfo. On failure the picker gets the empty
                // default.
                if (response.code == 0) {
                    areaInfo = response;
                }
            }
        };
        errGetInfoAreaListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        succCommitInfoListener = new Response.Listener<UserUpdateInfo>() {
            @Override
            public void onResponse(UserUpdateInfo response) {
                // Stops the spinner and re-enables the page before checking the code, so the form
                // is usable again after any server reply.
                loadingLayout.stopLoading();
                setPageEnabled(true);
                if (response.code == 0) {

                    // Fetches the profile again so its callback can run doStatus with the new
                    // status, which may lock the page or leave the screen.
                    ProfileApi.refreshMe(ProfileActivity.this, succGetInfoListener, errGetInfoListener);
                    // BadTokenException is thrown when the activity's window is no longer valid.
                    // Catching it keeps this callback from crashing if the screen has gone.
                    try {
                        mainLayout.setEnabled(true);
                        dialog = new AlertDialog.Builder(ProfileActivity.this).create();
                        dialog.show();
                        // The content is set after show() because the dialog's window exists only
                        // from then; the view lookups below depend on this layout.
                        dialog.getWindow().setContentView(R.layout.layout_profile_pop);
                        dialog.getWindow().findViewById(R.id.tv_profile_pop_sure).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This reads userInfo when the button is tapped, which may still
                                // be the data from before the refresh started above if that reply
                                // has not arrived yet.
                                if (userInfo != null && userInfo.recommend != 0) {
                                    startActivity(new Intent(ProfileActivity.this, MainActivity.class));
                                    finishMe();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // If config is null, the call row keeps its layout text while the dial
                        // button still uses the fallback number.
                        ConfigInfo configInfo = configController.getConfigInfo();
                        if (configInfo != null) {
                            telephoneNum = configInfo.service_phone;
                            ((TextView) dialog.getWindow().findViewById(R.id.tv_profile_pop_call)).setText("联系电话：" + telephoneNum);
                        }
                        // Server tips, when present, replace the layout's default text.
                        if (!TextUtils.isEmpty(response.tips)) {
                            ((TextView) dialog.getWindow().findViewById(R.id.tv_profile_pop_content)).setText(response.tips);
                        }
                        dialog.getWindow().findViewById(R.id.tv_profile_pop_call).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL only opens the dialer with the number filled in; it
                                // does not place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + telephoneNum));
                                startActivity(intent);
                            }
                        });
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastBox.showBottom(ProfileActivity.this, response.msg);
                }
            }
        };
        errCommitInfoListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.stopLoading();
                setPageEnabled(true);
                ToastBox.showBottom(ProfileActivity.this, "上传失败");
            }
        };
    }

    /**
     * Text watchers go on addressSele as well, so setting the area text from the picker or the
     * server also re-checks the form.
     */
    private void loadListener() {
        shopPic.setOnClickListener(this);
        addressSele.setOnClickListener(this);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        logout.setOnClickListener(this);
        shopName.addTextChangedListener(this);
        shopKeeper.addTextChangedListener(this);
        mobile.addTextChangedListener(this);
        addressSele.addTextChangedListener(this);
        detailAddress.addTextChangedListener(this);
        picContainer[0].setOnClickListener(this);
        picContainer[1].setOnClickListener(this);
    }

    /**
     * Both requests run at once, but only the profile callbacks stop the spinner and re-enable the
     * root layout.
     */
    private void loadRequest() {
        loadingLayout.startLoading();
        setPageEnabled(false);

        ProfileApi.getAreaInfo(this, succGetAreaInfoListener, errGetInfoAreaListener);
        ProfileApi.refreshMe(this, succGetInfoListener, errGetInfoListener);
    }

    /**
     * Called only from commitInfo after isStateFinished has confirmed that both bitmaps are
     * present. The list order, shop photo then licence, fixes the keys read back from the result
     * map.
     */
    private void uploadImage() {
        List<String> pics = new ArrayList<>();
        pics.add(Utility.bitmapToBase64(mBitmap[0], 80));
        pics.add(Utility.bitmapToBase64(mBitmap[1], 80));
        picAsyncUploadUtil.uploadPictures(this, pics, new PicAsyncUploadUtil.MutiUploadListener() {
            @Override
            public void onSuccess(Map<Integer, String> urls) {
                // With no longitude and a non-zero recommend, the photos are already uploaded but
                // the update is not sent, so the user must submit again after turning location on.
                // When recommend is 0 the location check is skipped.
                if (TextUtils.isEmpty(LocationManager.getInstance().getLongitude()) && userInfo.recommend != 0) {
                    loadingLayout.stopLoading();
                    setPageEnabled(true);
                    new AlertDialog.Builder(ProfileActivity.this)
                            .setTitle("定位服务已关闭")
                            .setMessage("请开启【芝麻掌柜】定位以方便使用")
                            .setCancelable(false)
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings, where
                                    // location permission can be granted.
                                    Uri packageURI = Uri.parse("package:com.obrovel.shop");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            }).show();
                } else {
                    if (mBitmap != null) {
                        // Exactly two URLs are required. Keys 0 and 1 map to avatar and
                        // licence_pic, matching the positions in pics.
                        if (urls != null && urls.size() == 2) {
                            params.put("avatar", urls.get(0));
                            params.put("licence_pic", urls.get(1));
                            ProfileApi.updateUserMsg(ProfileActivity.this, params, succCommitInfoListener
                                    , errCommitInfoListener);
                        } else {
                            loadingLayout.stopLoading();
                            setPageEnabled(true);
                            // Re-enables the outer container too, besides the fields that
                            // setPageEnabled covers.
                            container.setEnabled(true);
                            ToastBox.showBottom(ProfileActivity.this, "上传失败,请重新上传~");
                        }
                        handler.sendEmptyMessage(20);
                    } else {
                        ToastBox.showBottom(ProfileActivity.this, "照片存在异常,请重新选择!");
                    }
                }
            }

            @Override
            public void onFail() {
                loadingLayout.stopLoading();
                setPageEnabled(true);
                ToastBox.showBottom(ProfileActivity.this, "照片上传失败，请重试~");
            }
        });

    }

    private BroadcastReceiver mUserInfoChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUI(mProfileController.getProfileInfo());
        }
    };

    /**
     * A null profile is ignored. The images loaded here are not stored in mBitmap, so they do not
     * satisfy isStateFinished.
     */
    private void refreshUI(ProfileInfo profileInfo) {
        if (profileInfo != null) {

            MyGlide.loadImage(ProfileActivity.this, profileInfo.avatar, images[0],
                    R.drawable.profile_icon_head_photo);
            MyGlide.loadImage(ProfileActivity.this, profileInfo.avatar, images[1],
                    R.drawable.profile_icon_head_photo);

            shopName.setText(profileInfo.merchant_name);
            shopKeeper.setText(profileInfo.realname);
            mobile.setText(profileInfo.mobile);
            addressSele.setText(profileInfo.address_info.area_text);
            detailAddress.setText(profileInfo.address_info.address);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_profile_back:
                finishMe();
                break;
            case R.id.rl_profile_licence_container:
                cameraUtil.showPop(ProfileActivity.this, CameraUtil.PicPopMode.TAKE, new CameraUtil.PhotoResponse() {
                    @Override
                    public void success(Bitmap bitmap) {
                        images[1].setVisibility(View.VISIBLE);
                        hintText[1].setVisibility(View.GONE);
                        mBitmap[1] = bitmap;
                        images[1].setImageBitmap(bitmap);
                        afterTextChanged(null); // re-checks the form
                    }

                    @Override
                    public void fail(String msg) {
                        ToastBox.showBottom(ProfileActivity.this, msg);
                    }
                });
                break;
            case R.id.rl_profile_shop_pic_container:
                cameraUtil.showPop(ProfileActivity.this, CameraUtil.PicPopMode.TAKE, new CameraUtil.PhotoResponse() {
                    @Override
                    public void success(Bitmap bitmap) {
                        images[0].setVisibility(View.VISIBLE);
                        hintText[0].setVisibility(View.GONE);
                        mBitmap[0] = bitmap;
                        images[0].setImageBitmap(bitmap);
                        afterTextChanged(null); // re-checks the form
                    }

                    @Override
                    public void fail(String msg) {
                        ToastBox.showBottom(ProfileActivity.this, msg);
                    }
                });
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
     * Asks for confirmation first. Only the positive button calls the controller's logout, and
     * cancelling does nothing.
     */
    private void logout() {
        new AlertDialog.Builder(ProfileActivity.this)
                .setTitle("提示")
                .setMessage("确定要退出登录?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProfileController.logout(ProfileActivity.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to cameraUtil first, then the area request code is handled. resultCode
        // is not checked, so any non-null data replaces the area.
        cameraUtil.onActivityResult(this, requestCode, resultCode, data);
        switch (requestCode) {
            case ADDRESS_SELE:
                if (data != null) {
                    // Replaces the server's area id. Setting the text below also fires the
                    // watcher, which re-checks the form.
                    mAreaId = data.getStringExtra("areaId");
                    mAreaName = data.getStringExtra("areaName");
                    addressSele.setText(mAreaName);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimes++;
        // Skips the first resume after onCreate. On later returns, for example from the settings
        // page opened by the location dialog, location is set up once its permission no longer
        // needs asking.
        if (resumeTimes > 1 && !PermissionManager.isNeedAskLocation(ProfileActivity.this)) {
            LocationManager.getInstance().init(getApplicationContext());
        }
    }

    /**
     * Handles statuses -1 to 3; any other value leaves the page unchanged.
     */
    private void doStatus(int status) {
        switch (status) {
            case -1: //审核不通过
                titleLableLayout.setVisibility(View.VISIBLE);
                setPageEnabled(true);
                titleLableLayout.setBackgroundColor(getResources().getColor(R.color.bg_profile_purple));
                titlePic.setBackground(getResources().getDrawable(R.drawable.ic_profile_check_fail));
                titleText.setTextColor(getResources().getColor(R.color.textcolor_profile_red));
                // The rejection text comes from userInfo, which the profile callback assigns
                // before calling here.
                titleText.setText(userInfo.reject_reson);
                break;
            case 0: //锁定了
                startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                finishMe();
                ToastBox.showBottom(ProfileActivity.this, "账户冻结,请联系客服!");
                // Clears the stored user info after leaving, so the login screen starts without
                // the frozen account's data.
                UserDAO.sharedInstance().clearUserInfo();
                break;
            case 1: //审核通过

                // Only recommend 0 leaves for MainActivity. A non-zero value keeps the approved
                // user on this page.
                if (userInfo != null && userInfo.recommend == 0) {
                    startActivity(new Intent(ProfileActivity.this, MainActivity.class));
                    finishMe();
                }
                break;
            case 2: //注册未填资料
                setPageEnabled(true);
                titleLableLayout.setVisibility(View.GONE);
                break;
            case 3: //资料已填,待审核
                setPageEnabled(false);
                titleLableLayout.setVisibility(View.VISIBLE);
                titleLableLayout.setBackgroundColor(getResources().getColor(R.color.bg_profile_blue));
                titlePic.setBackground(getResources().getDrawable(R.drawable.ic_profile_check));
                titleText.setTextColor(getResources().getColor(R.color.textcolor_profile_green));
                titleText.setText("信息正在审核,请稍候");
                break;
        }
    }

    /**
     * Toggles the editable fields, the commit button and the photo containers together. mobile and
     * logout are not in this list, so they keep their current state.
     */
    private void setPageEnabled(boolean state) {
        shopPic.setEnabled(state);
        shopName.setEnabled(state);
        shopKeeper.setEnabled(state);
        addressSele.setEnabled(state);
        detailAddress.setEnabled(state);
        commit.setEnabled(state);
        picContainer[0].setEnabled(state);
        picContainer[1].setEnabled(state);

        if (state) {
            commit.setBackground(getResources().getDrawable(R.drawable.shape_login_green));
        } else {
            commit.setBackground(getResources().getDrawable(R.drawable.shape_login_grey));
        }
    }

    private void finishMe() {
        finish();
    }

    /**
     * The picker receives the latest areaInfo, and its result comes back under ADDRESS_SELE.
     */
    private void chooseAddress() {
        Intent intent = new Intent(this, AreaSelectActivity.class);
        intent.putExtra("areaInfo", areaInfo);
        startActivityForResult(intent, ADDRESS_SELE);
    }

    /**
     * Every space is removed from the text values, for example "Shop  One" becomes "ShopOne".
     * mobile is checked but not sent, and the photo URLs are added later by uploadImage.
     */
    private void commitInfo() {
        if (isStateFinished()) {
            params.clear();
            params.put("realname", ("" + shopKeeper.getText()).replace(" ", ""));
            params.put("merchant_name", ("" + shopName.getText()).replace(" ", ""));
            params.put("address", ("" + detailAddress.getText()).replace(" ", ""));
            params.put("area_id", mAreaId);
            loadingLayout.startLoading();
            setPageEnabled(false);
            uploadImage();
        } else {
            ToastBox.showBottom(ProfileActivity.this, "请填写完整信息~");
        }
    }

    /**
     * TextUtils.isEmpty is true for null or zero length, so text made only of spaces passes this
     * check, even though commitInfo will strip it to an empty string.
     */
    private boolean isStateFinished() {
        return !TextUtils.isEmpty(shopName.getText()) && !TextUtils.isEmpty(shopKeeper.getText())
                && !TextUtils.isEmpty(mobile.getText()) && !TextUtils.isEmpty(addressSele.getText())
                && !TextUtils.isEmpty(detailAddress.getText()) && mBitmap[0] != null && mBitmap[1] != null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isStateFinished()) {
            commit.setBackground(getResources().getDrawable(R.drawable.shape_login_green));
            commit.setEnabled(true);
        } else {
            commit.setBackground(getResources().getDrawable(R.drawable.shape_login_grey));
            commit.setEnabled(false);
        }
    }
}
