/*
 * Payment screen for one order: the user picks Alipay or WeChat Pay, and the same activity also
 * receives WeChat's payment callbacks. onCreate builds the WeChat API and hands it the launch
 * intent, then creates a PayController that reports Alipay results and prepay failures back
 * through mHandler. init fills in the amounts and tip from intent extras and wires the listeners.
 * The pay button shows a blocking progress dialog and delegates to the controller. WeChat results
 * arrive in onResp, through handleIntent in onCreate or onNewIntent.
 */
package com.obrovel.shop.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrovel.shop.R;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.presenters.controllers.PayController;
import com.obrovel.shop.views.activity.OrderActivity;
import com.obrovel.shop.views.activity.OrderSuccessActivity;
import com.obrovel.shop.views.activity.base.BasicActivity;

public class WXPayEntryActivity extends BasicActivity implements
        IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private RadioButton mAliRadio;
    private RadioButton mWechatRadio;
    /**
     * Order number from the "order_sn" extra; it is passed to both payment calls and is forwarded
     * to the order screen as "express_sn".
     */
    private String mOrderSn;
    private PayController mPayController;
    /**
     * Progress dialog for the running payment request; each pay tap replaces it, and the handler
     * dismisses it on any message.
     */
    private ProgressDialog dialog;
    private TextView mPayAmount;
    private TextView mOrderAmount;
    /**
     * Every message dismisses the dialog first, before the switch, so even an unmatched code
     * unblocks the non-cancelable screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case PayController.MSG_PAY_BY_ALI_SUC:
                    // On Alipay success obj is a result string, which becomes the pay code in
                    // goOrderDetail.
                    String result = (String) msg.obj;
                    goOrderDetail(true, result);
                    break;
                case PayController.MSG_PAY_BY_ALI_NO_ACCOUNT:
                    showToast( "您未安装支付宝或未登录，请安装并登录~");
                    break;
                case PayController.MSG_PAY_BY_ALI_FAIL:
                    String resultStatus = (String) msg.obj;
                    showToast( "           支付失败：" + resultStatus + "\n请检查是否安装支付宝并登录~");
                    break;
                case PayController.MSG_PAY_BY_ALI_USER_CANCEL:
                    showToast( "您已取消支付~");
                    break;
                // Alipay and WeChat prepay failures share this branch; the 001, 002 and 003
                // suffixes tell a ServerException, any other Exception and a non-exception obj
                // apart in the toast.
                case PayController.MSG_PREPAY_PAY_BY_ALI_FAIL:
                case PayController.MSG_PREPAY_BY_WX_FAIL:
                    if (msg.obj instanceof ServerException) {
                        ServerException se = (ServerException) msg.obj;
                        showToast( "支付失败 001：" + se.getMsg());
                    } else if (msg.obj instanceof Exception) {
                        Exception e = (Exception) msg.obj;
                        showToast( "支付失败 002：" + e.getMessage());
                    } else {
                        showToast( "支付失败 003");
                    }
                    break;
                default:
                    break;
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent passes the launch intent to the SDK, which calls onReq or onResp here when
		// the intent carries a WeChat message.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        // The controller posts its outcomes to mHandler, which turns them into toasts or
        // navigation.
        mPayController = new PayController(this, mHandler);
        mOrderSn = getIntent().getStringExtra("order_sn");
	}

    @Override
    public View onCreateView() {
        return View.inflate(getApplicationContext(), R.layout.pay_result, null);
    }

    @Override
    protected void init() {
        showDataLayout();
        setBasicTitle("支付订单");
        mAliRadio = (RadioButton) findViewById(R.id.radio_ali);
        mWechatRadio = (RadioButton) findViewById(R.id.radio_wechat);
        mPayAmount = (TextView) findViewById(R.id.pay_amount);
        mOrderAmount = (TextView) findViewById(R.id.order_amount);
        // Strikes through the original order amount so it reads as the old price beside the
        // payable amount.
        mOrderAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mOrderAmount.getPaint().setAntiAlias(true);
        String orderPayable = getIntent().getStringExtra("order_payable");
        String orderAmount = getIntent().getStringExtra("order_amount");
        // A missing payable amount falls back to the order amount, so both show the same figure;
        // for example "" and "99" both display 99, and the check below then hides the
        // struck-through line.
        if (TextUtils.isEmpty(orderPayable)) {
            orderPayable = orderAmount;
        }
        mPayAmount.setText(getString(R.string.money_with_symbol, orderPayable));
        mOrderAmount.setText(getString(R.string.money_with_symbol, orderAmount));
        if (!TextUtils.isEmpty(orderPayable) && orderPayable.equals(orderAmount)) {
            // INVISIBLE keeps the view's space in the layout, so the surrounding layout does not
            // shift.
            mOrderAmount.setVisibility(View.INVISIBLE);
        }
        String payTip = getIntent().getStringExtra("pay_tip");
        // The tip layout is shown only when the "pay_tip" extra is non-empty.
        if (TextUtils.isEmpty(payTip)) {
            findViewById(R.id.pay_limit_tip_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pay_limit_tip_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.pay_limit_tip_text)).setText(payTip);
        }
        // WeChat is the default choice; it is checked before the listeners are attached, so no
        // listener fires here.
        mWechatRadio.setChecked(true);
        setListener();
    }

    private void setListener() {
        // These two listeners keep the radios mutually exclusive: checking one unchecks the other.
        mAliRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mWechatRadio.setChecked(false);
                }
            }
        });
        mWechatRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAliRadio.setChecked(false);
                }
            }
        });
        // Tapping a whole row selects its method; the guard makes a tap on the row that is already
        // selected do nothing.
        findViewById(R.id.layout_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAliRadio.isChecked()) {
                    mAliRadio.setChecked(true);
                    mWechatRadio.setChecked(false);
                }
            }
        });
        findViewById(R.id.layout_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mWechatRadio.isChecked()) {
                    mAliRadio.setChecked(false);
                    mWechatRadio.setChecked(true);
                }
            }
        });
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Alipay path makes no install check here; a missing or logged-out Alipay
                // comes back as MSG_PAY_BY_ALI_NO_ACCOUNT.
                if (mAliRadio.isChecked()) {
                    dialog = new ProgressDialog(WXPayEntryActivity.this);
                    dialog.setCancelable(false);
                    dialog.setMessage("正在请求数据...");
                    dialog.show();
                    mPayController.payByAli(mOrderSn);
                } else if(mWechatRadio.isChecked()) {
                    // WeChat must be installed and support at least Build.PAY_SUPPORTED_SDK_INT.
                    // Otherwise only a toast appears and no dialog is shown.
                    if (api.isWXAppInstalled()) {
                        if (api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
                            dialog = new ProgressDialog(WXPayEntryActivity.this);
                            dialog.setCancelable(false);
                            dialog.setMessage("正在请求数据...");
                            dialog.show();
                            // Of mHandler's cases only MSG_PREPAY_BY_WX_FAIL concerns WeChat; the
                            // payment outcome itself is read in onResp.
                            mPayController.payByWeixin(mOrderSn);
                        } else {
                            showToast("您安装微信版本过低，请升级您的微信~");
                        }
                    } else {
                        showToast("您未安装微信，请先安装~");
                    }
                }
            }
        });
        findViewById(R.id.service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
        // Title-bar back and system back both go through isGoDetail; when it redirects, it has
        // already finished the activity, so this one is not finished again.
        mBasicBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGoDetail()) {
                    finish(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!isGoDetail()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when the "go_detail" extra is true; it then opens the order activity and
     * finishes this one. Otherwise it returns false and the caller performs the normal back
     * action.
     */
    private boolean isGoDetail() {
        boolean result = false;
        if (getIntent().hasExtra("go_detail")) {
            if (getIntent().getBooleanExtra("go_detail", false)) {
                result = true;
                Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
                startActivity(intent, false);
                finish(true);
            }
        }
        return result;
    }

    @Override
    public void onReload() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent reads, such as in isGoDetail, see the new intent, and
        // handleIntent delivers a WeChat result from it to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled. Success opens the success screen and closes this one;
		// cancel or any other error code leaves the screen open, so the user can tap pay again.
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent(this, OrderSuccessActivity.class);
                startActivity(intent);
                finish(false);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("您已取消支付~");
            } else {
                showToast("支付失败：" + resp.errCode);
            }
		}
	}

    /**
     * Opens the order activity with the order number and the pay_return flag. pay_code is added
     * only when code is not "0": a "5" is forwarded, while a "0" is left out.
     */
    private void goOrderDetail(boolean pay_return, String code) {
        Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
        intent.putExtra("express_sn", mOrderSn);
        intent.putExtra("pay_return", pay_return);
        if (!"0".equals(code)) {
            intent.putExtra("pay_code", code);
        }
        startActivity(intent);
        finish();
    }
}
