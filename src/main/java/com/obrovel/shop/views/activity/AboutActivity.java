/*
 * Shows the installed version name and checks the server for a newer build as soon as the screen
 * opens. The check stores the server's answer in mVersionInfo and sets a status label. Tapping the
 * version row compares the installed version code with that stored answer. It shows either a toast
 * saying the app is up to date or a confirm dialog that starts the download.
 */
package com.obrovel.shop.views.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.utils.SysUtils;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ConfigApi;
import com.obrovel.shop.models.app.VersionInfo;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.util.VersionUtil;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.customview.dialog.CustomAlertDialog;

public class AboutActivity extends BasicActivity {

    private TextView versionName;
    private TextView versionAlert;
    private LinearLayout versionUpdate;

    /**
     * Stays null until a check returns with code 0. While it is null, a tap on the version row is
     * treated as "already latest".
     */
    private VersionInfo mVersionInfo = null;

    @Override
    public View onCreateView() {
        return getLayoutInflater().inflate(R.layout.activity_about, null);
    }

    @Override
    protected void init() {
        // loadData runs after loadView because the version callback writes into versionAlert,
        // which loadView looks up.
        loadView();
        loadData();
        loadListener();
    }

    private void loadView(){
        versionName = (TextView) findViewById(R.id.tv_about_version_current);
        versionAlert = (TextView) findViewById(R.id.tv_about_version_alert);
        versionUpdate = (LinearLayout) findViewById(R.id.ll_about_version);

        versionName.setText(Utils.getVersionName(this));

        setBasicTitle("关于");
    }

    private void loadData(){
        versionCheck();
    }

    private void loadListener(){
        versionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int versionCode = SysUtils.getVersionCode(getApplicationContext(), getPackageName());
                // For example, with 12 installed and 15 on the server, the dialog opens. With 15
                // and 15, or before any answer arrives, only the toast shows.
                if (mVersionInfo == null || versionCode >= mVersionInfo.version_code){
                    ToastBox.showBottom(AboutActivity.this,"已是最新版本~");
                }else{
                    new CustomAlertDialog.Builder(AboutActivity.this)
                            .setTitle("更新提示")
                            .setMessage("您有新的版本，确认更新?")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the stored VersionInfo, so the download uses the same
                                    // answer that set the status label.
                                    VersionUtil.getInstance().download(AboutActivity.this,mVersionInfo);
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    private void versionCheck(){

        ConfigApi.versionCheck(this, new Response.Listener<VersionInfo>() {
            @Override
            public void onResponse(VersionInfo response) {
                // A reply with a nonzero code leaves both mVersionInfo and the label as they were.
                if (response != null && response.code == 0){
                    mVersionInfo = response;
                    int versionCode = SysUtils.getVersionCode(getApplicationContext(), getPackageName());
                    if (versionCode < response.version_code) {
                        versionAlert.setText("有新版本");
                        versionAlert.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        versionAlert.setText("暂无更新");
                        versionAlert.setTextColor(getResources().getColor(R.color.text_profile_alert));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is shown the same way as "no update", in the muted colour, and
                // mVersionInfo is left untouched.
                versionAlert.setText("暂无更新");
                versionAlert.setTextColor(getResources().getColor(R.color.text_profile_alert));
            }
        });
    }

}
