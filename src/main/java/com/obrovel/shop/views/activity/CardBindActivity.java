/*
 * Manages secondary-card relations bound to the account. It fetches the bound list on open and
 * shows either the list or an empty placeholder. The add entry is hidden once more than two
 * relations exist. Both add entrances open RelationAddActivity with relation type 2. The activity
 * subscribes to the default EventBus for its whole life; an event with action 2 makes it reload
 * the list.
 */
package com.obrovel.shop.views.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.models.global.EventMsg;
import com.obrovel.shop.models.relation.RelationInfo;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.CardBindAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class CardBindActivity extends BasicActivity {
    private RelativeLayout addContainer;
    private TextView personEnoughTip;
    private RecyclerView listView;
    private LinearLayout emptyContainer;
    private TextView addCard;
    private CardBindAdapter adapter;

    private ResponseListener<RelationInfo> listener = null;

    @Override
    public View onCreateView() {
        // Registered here, before init runs, and unregistered in onDestroy, so reload events can
        // arrive during the whole lifetime.
        EventBus.getDefault().register(this);

        return View.inflate(this, R.layout.activity_card_bind, null);
    }


    /**
     * Delivered on the posting thread, so onReload runs on whichever thread posts the event. Other
     * action values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onEventCallback(EventMsg eventMsg) {
        if (eventMsg.action == 2) {
            onReload();
        }
    }

    @Override
    protected void init() {
        initTitle();
        initViews();
        // loadListener must run before onReload, because onReload passes the listener field, which
        // starts as null.
        loadListener();
        onReload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onReload() {
        super.onReload();
        showLoading();

        ProfileApi.getBindRelations(this, listener);
    }

    private void initTitle() {
        setBasicTitle("副卡管理");
        mBasicRight.setText("保存");
        mBasicRight.setTextColor(getResources().getColor(R.color.black_9));
    }

    private void initViews() {
        addContainer = (RelativeLayout) findViewById(R.id.rl_card_bind_add_container);
        personEnoughTip = (TextView) findViewById(R.id.tv_card_bind_tip);
        listView = (RecyclerView) findViewById(R.id.rv_card_bind);
        emptyContainer = (LinearLayout) findViewById(R.id.ll_card_bind_empty);
        addCard = (TextView) findViewById(R.id.tv_card_bind_entrance);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // Starts with no data; the adapter is filled once the first response arrives.
        adapter = new CardBindAdapter(this, null);
        listView.setAdapter(adapter);
    }

    private void loadListener() {

        listener = new ResponseListener<RelationInfo>() {
            @Override
            protected void processResponse(RelationInfo response) {
                if (response.list != null && response.list.size() > 0) {
                    emptyContainer.setVisibility(View.GONE);
                    adapter.setData(response);
                    // Example: three bound relations hide the add row and show the tip, while one
                    // or two keep the row visible.
                    if (response.list.size() > 2) {
                        addContainer.setVisibility(View.GONE);
                        personEnoughTip.setVisibility(View.VISIBLE);
                    } else {
                        addContainer.setVisibility(View.VISIBLE);
                        personEnoughTip.setVisibility(View.GONE);
                    }
                } else {
                    emptyContainer.setVisibility(View.VISIBLE);
                    // Clearing the adapter removes rows left from a previous load, such as after
                    // the last relation is gone.
                    adapter.setData(null);
                    addContainer.setVisibility(View.VISIBLE);
                    personEnoughTip.setVisibility(View.GONE);
                }
            }
        };

        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goCardAdd = new Intent(CardBindActivity.this, RelationAddActivity.class);
                // Type 2 is the same value both add entrances pass, so either one opens the same
                // add flow.
                goCardAdd.putExtra("RELATION_TYPE", 2);
                startActivity(goCardAdd);
            }
        });

        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goCardAdd = new Intent(CardBindActivity.this, RelationAddActivity.class);
                goCardAdd.putExtra("RELATION_TYPE", 2);
                startActivity(goCardAdd);
            }
        });
    }
}
