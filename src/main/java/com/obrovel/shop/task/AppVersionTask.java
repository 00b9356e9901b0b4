/*
 * Checks the server for a newer app version through a Volley-based request and, when one exists,
 * hands the download details to the shared VersionWork so it can show its dialog. Unlike the other
 * tasks, it builds no mHttpUriRequest, and its parseResponse always returns null; the work happens
 * in doVersionCheck's listeners.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.net.NetRequest;
import com.ixmenix.utils.SysUtils;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.R;
import com.obrovel.shop.model.ApkInfo;
import com.obrovel.shop.model.VersionInfo;
import com.obrovel.shop.util.VersionWork;

import org.apache.http.HttpResponse;

public class AppVersionTask extends ZhiMaTask {

    /**
     * who selects the feedback: when it is 2 and no update is needed, a toast says the app is
     * current; other values stay silent.
     */
    public void doVersionCheck(final Context context,final Handler handler,final int who) {
        String url = GlobalConstants.BASE_URL + "configure/new_version";
        NetRequest.doRequest(context, url, null, null, 0, VersionInfo.class,
                new Response.Listener<VersionInfo>() {
                    @Override
                    public void onResponse(VersionInfo versionInfo) {
                        // Only a reply code of 0 is acted on; other codes produce nothing for the
                        // user.
                        if(versionInfo.code==0){
                            int appVersionCode=SysUtils.getVersionCode(context,context.getPackageName());
                            // An update is offered only when the installed code is strictly lower,
                            // e.g. installed 12 against server 13; equal codes count as current.
                            if(appVersionCode< versionInfo.version_code){
                                VersionWork versionWork=VersionWork.getInstance();
                                ApkInfo apkInfo=new ApkInfo();
                                apkInfo.update_type=versionInfo.update_type;
                                apkInfo.downloadUrl=versionInfo.url;
                                // The name joins the app name string with the server's version
                                // name, and the file name adds .apk to it.
                                apkInfo.name=context.getResources().getString(R.string.app_name)+versionInfo.version_name;
                                apkInfo.filename=apkInfo.name+".apk";
                                versionWork.setApkInfo(apkInfo);
                                versionWork.versionDialogControl(context,handler);
                            }else{
                                if(who==2){
                                    Toast.makeText(context, "已经是最新版本~",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; neither the handler nor the user gets a
                        // signal.
                        Log.d("zhima", ">>>>请求失败");
                    }
                });
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        // Not used by the version check, which parses in its Volley listener.
        return null;
    }
}
