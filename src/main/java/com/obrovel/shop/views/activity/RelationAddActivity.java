/*
 * Shows one secondary-card relation (name, phone, relation) and lets the user save it or, in show
 * mode, unbind it. processIntent picks the mode from the RELATION_TYPE extra and reads the Person
 * only in show mode; initViews, initTitle and refreshUI then fill the screen, and loadListener
 * wires every control. Saving strips the spaces that onEditTextChanged puts into the phone field,
 * checks for 11 characters and calls editRelation or bindRelations by mode, with mListener
 * handling both replies. A successful save or unbind posts EventMsg(2) on the default EventBus and
 * closes the screen.
 */
package com.obrovel.shop.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.global.EventMsg;
import com.obrovel.shop.models.relation.RelationInfo;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.views.Widget.RelationSelector;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.customview.dialog.CustomAlertDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心--我的关系--个人关系详情
 * 
 */
public class RelationAddActivity extends BasicActivity {
	private LinearLayout phoneContainer, relationContainer;
	private TextView deleRelation;
	private ImageView call, relationArrow;
	private EditText phoneNum, name;
	private TextView relationShow;
	private RelationSelector relationSelector;
	private ResponseListener<ROResp> mListener = null;
	/**
	 * Stays null in add mode, so refreshUI does nothing there and the unbind click reports bad
	 * data.
	 */
	private RelationInfo.Person mPerson = null;
	private boolean editState = false; // false:不可编辑；true:可编辑

	/** 显示本地之前关系界面 */
	public static final int RELATION_SHOW = 1;
	/** 显示本地关系添加界面 */
	public static final int RELATION_ADD = 2;
	/** 标示当前进入关系显示界面类型 */
	public static final String RELATION_TYPE = "RELATION_TYPE";
	/**
	 * Falls back to show mode when the intent carries no RELATION_TYPE extra.
	 */
	private int relationType = RELATION_SHOW;

	@Override
	public View onCreateView() {
		// Registered here and unregistered in onDestroy, so each created instance is on the bus
		// for its whole life.
		EventBus.getDefault().register(this);
		return View.inflate(this, R.layout.activity_relation_add, null);
	}

	@Override
	protected void init() {
		// Order matters: the views must exist before initTitle toggles them through setEditState,
		// and refreshUI runs after it so a person without a mobile number gets the call icon
		// hidden after setEditState has shown it.
		processIntent();
		initViews();
		initTitle();
		refreshUI();
		loadListener();
	}

	@Subscribe(threadMode = ThreadMode.PostThread)
	public void onEventCallback(EventMsg event) {

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 接收关系数据 */
	private void processIntent() {
		relationType = getIntent().getIntExtra(RELATION_TYPE, RELATION_SHOW);
		if (relationType == RELATION_SHOW) {
			mPerson = (RelationInfo.Person) getIntent().getSerializableExtra("person");
		}
	}

	private void initTitle() {
		mBasicRight.setVisibility(View.VISIBLE);
		mBasicRight.setTextColor(getResources().getColor(R.color.theme_green));
		mBasicRight.setText("保存");
		showLeftWord();
		// Always enables editing, so editState is true once init finishes and the relation picker
		// can open.
		setEditState(true);
		if (relationType == RELATION_SHOW) {
			setBasicTitle("副卡详情");
		} else if (relationType == RELATION_ADD) {
			setBasicTitle("绑定副卡");
		}
	}

	private void initViews() {
		phoneContainer = (LinearLayout) findViewById(R.id.ll_relation_add_phone_container);
		deleRelation = (TextView) findViewById(R.id.tv_relation_add_delete);
		call = (ImageView) findViewById(R.id.iv_relation_add_call);
		phoneNum = (EditText) findViewById(R.id.et_relation_add_phone_num);
		relationContainer = (LinearLayout) findViewById(R.id.ll_relation_add_relation_container);
		relationArrow = (ImageView) findViewById(R.id.iv_relation_add_arrow);
		relationShow = (TextView) findViewById(R.id.tv_relation_add_relation);
		name = (EditText) findViewById(R.id.et_relation_add_name);

		// The picker popup is created once and reused for each tap on the relation row.
		relationSelector = new RelationSelector(this);

	}

	/**
	 * 刷新关系详情界面
	 */
	private void refreshUI() {
		// 非空判断
		if (mPerson != null) {
			name.setText(mPerson.name);
			relationShow.setText(mPerson.relation);
			// 判断手机号是否为空
			if (!TextUtils.isEmpty(mPerson.mobile)) {
				// Visibility depends on the raw mobile while the field shows mobile_fmt; saving
				// later strips spaces from whatever is displayed.
				phoneNum.setText(mPerson.mobile_fmt);
				call.setVisibility(View.VISIBLE);

			}
			else {
				phoneNum.setText("");
				call.setVisibility(View.GONE);
			}
		}

	}

	private void loadListener() {
		mListener = new ResponseListener<ROResp>() {

			@Override
			protected void processResponse(ROResp response) {

			}

			// The reply is handled here in onResponse, so processResponse above is left empty.
			@Override
			public void onResponse(ROResp response) {
				mLoadingLayout.stopLoading();
				if (response != null && response.code == 0) {
					// Posted before the dialog appears, so subscribers get it even if the user
					// never presses confirm.
					EventBus.getDefault().post(new EventMsg(2));
					new CustomAlertDialog.Builder(RelationAddActivity.this).setTitle("提示").setMessage("操作成功~")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish(false);
								}
							}).show();

				} else {
					// A null response falls back to the generic failure text; otherwise the
					// server's msg is shown.
					new CustomAlertDialog.Builder(RelationAddActivity.this).setTitle("提示")
							.setMessage(response != null ? response.msg : "操作失败~")
							.setPositiveButton("确认", null).show();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingLayout.stopLoading();
				ToastBox.showBottom(RelationAddActivity.this, "网络错误~");
			}
		};

		// 保存按钮
		mBasicRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String personName = name.getText().toString();
				// Spaces come from the 3-4-4 grouping in onEditTextChanged, so "138 1234 5678"
				// becomes the 11-character "13812345678".
				String phoneNumber = phoneNum.getText().toString().replace(" ", "");
				String relationShip = relationShow.getText().toString();
				/** 按规定逻辑顺序执行不能乱操作 */
				if (TextUtils.isEmpty(personName) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(relationShip)) {
					Toast toast = Toast.makeText(RelationAddActivity.this, "信息不完整,无法保存", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// Only the length is checked: "1381234567" (10 characters) is rejected here.
				if (phoneNumber.length() != 11) {
					Toast toast = Toast.makeText(RelationAddActivity.this, "电话格式有误,无法保存", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", personName);
				params.put("mobile", phoneNumber);
				params.put("relation", relationShip);
				showLoading();
				if (relationType == RELATION_SHOW) {
					ProfileApi.editRelation(RelationAddActivity.this, params, mListener);
				} else if (relationType == RELATION_ADD) {
					ProfileApi.bindRelations(RelationAddActivity.this, params, mListener);
				}

			}
		});

		// 电话按钮
		phoneContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials only an 11-character number after removing spaces; anything else makes the
				// tap do nothing.
				String phoneNumber = phoneNum.getText().toString().replace(" ", "");
				if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
				}
			}
		});
		// 解除绑定按钮
		deleRelation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unbinding uses the raw mobile of the loaded person, not the edited field, so add
				// mode (no person) stops here.
				if (mPerson == null || TextUtils.isEmpty(mPerson.mobile)) {
					ToastBox.showBottom(RelationAddActivity.this, "信息有误~");
					return;
				}

				new CustomAlertDialog.Builder(RelationAddActivity.this).setTitle("您正在删除该副卡").setMessage("删除后，绑定关系将失效，对方登陆需重新注册。")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showLoading();
								ProfileApi.unbindRelations(RelationAddActivity.this, mPerson.mobile,
										new ResponseListener<ROResp>() {

											@Override
											protected void processResponse(ROResp response) {
												// Success path: posts the same EventMsg(2) as a
												// save, shows a toast and closes the screen.
												EventBus.getDefault()
														.post(new EventMsg(2));
												ToastBox.showBottom(RelationAddActivity.this, "操作成功~");
												finish(false);
											}

											@Override
											public void onErrorResponse(VolleyError error) {
												mLoadingLayout.stopLoading();
												ToastBox.showBottom(RelationAddActivity.this, "操作失败~");
											}
										});

							}
						}).setNegativeButton("取消", null).show();

			}
		});

		// 后退按钮
		mBasicLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(false);
			}
		});

		relationSelector.setItemClickListener(new RelationSelector.OnItemClickListener() {

			@Override
			public void onItemClick(String msg) {
				// An empty selection keeps the previous relation text.
				if (!TextUtils.isEmpty(msg)) {
					relationShow.setText(msg);
				}
			}
		});

		relationContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gated by editState, which only setEditState changes.
				if (editState) {
					Utils.hideSoftInput(RelationAddActivity.this);
					String currentRelation = relationShow.getText().toString();
					if (!TextUtils.isEmpty(currentRelation)) {
						// Preselects the current relation; an empty row leaves the picker at its
						// own default.
						relationSelector.setCurrentItem(currentRelation);
					}
					relationSelector.showAtLocation((View) findViewById(R.id.activity_relation_add),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

		// 手机号输入监听:针对中间空格处理
		phoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change is reformatted, including the setText done inside
				// onEditTextChanged; that second pass finds the text already formatted and stops.
				onEditTextChanged(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/** 设置编辑状态 true:可编辑 */
	private void setEditState(boolean isCanEdit) {
		// In show mode the phone can't be edited while delete and call are shown; add mode unlocks
		// the phone and hides both.
		if (isCanEdit) {
			name.setEnabled(true);
			relationContainer.setEnabled(true);
			relationArrow.setVisibility(View.VISIBLE);
			if (relationType == RELATION_SHOW) {
				phoneNum.setEnabled(false);
				deleRelation.setVisibility(View.VISIBLE);
				call.setVisibility(View.VISIBLE);
			} else if (relationType == RELATION_ADD) {
				phoneNum.setEnabled(true);
				deleRelation.setVisibility(View.GONE);
				call.setVisibility(View.GONE);
			}
		} else {
			name.setEnabled(false);
			relationContainer.setEnabled(false);
			relationArrow.setVisibility(View.GONE);
			phoneNum.setEnabled(false);
			deleRelation.setVisibility(View.GONE);
		}
		// Stored last so the relation row's click handler sees the same state the views were just
		// given.
		this.editState = isCanEdit;
	}

	/**
	 * Rebuilds the phone text as 3-4-4 groups and restores the cursor. Spaces are dropped unless
	 * they sit at positions 3 or 8, and a space is inserted before the 4th and 9th kept
	 * characters, so "13812345678" becomes "138 1234 5678".
	 */
	private void onEditTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null || s.length() == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (i != 3 && i != 8 && s.charAt(i) == ' ') {
				continue;
			} else {
				sb.append(s.charAt(i));
				// Example: "1381" reaches length 4 ending in a digit, so a space goes before that
				// digit, giving "138 1".
				if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
					sb.insert(sb.length() - 1, ' ');
				}
			}
		}
		if (!sb.toString().equals(s.toString())) {
			// The cursor starts just after the changed character and shifts across an inserted
			// space. Typing the 4th digit into "138": start 3, before 0, sb "138 1" has a space at
			// 3, so index is 3+1+1 = 5, after the "1". Deleting one character (before 1) with no
			// space at start moves it back to start.
			int index = start + 1;
			if (sb.charAt(start) == ' ') {
				if (before == 0) {
					index++;
				} else {
					index--;
				}
			} else {
				if (before == 1) {
					index--;
				}
			}
			// setText re-enters onTextChanged; the equality check above ends that pass.
			phoneNum.setText(sb.toString());
			phoneNum.setSelection(index);
		}
	}
}
