/*
 * Lists the persons of a RelationInfo as cards showing name, relation and formatted mobile number.
 * Tapping a card opens RelationAddActivity with RELATION_TYPE 1 and the Person itself as an extra,
 * so Person must be storable in an Intent. setData swaps the RelationInfo and redraws.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.relation.RelationInfo;
import com.obrovel.shop.views.activity.RelationAddActivity;

public class CardBindAdapter extends RecyclerView.Adapter<CardBindAdapter.ViewHolder> {
    private Activity mActivity;
    /**
     * The default empty instance is replaced by the constructor argument, which may be null.
     * getItemCount guards that case.
     */
    private RelationInfo mData = new RelationInfo();

    public CardBindAdapter(Activity mActivity, RelationInfo mData) {
        this.mActivity = mActivity;
        this.mData = mData;
    }

    public void setData(RelationInfo data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mActivity, R.layout.item_relation_card, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // This is only reached for positions below getItemCount, so list is non-null here.
        viewHolder.bindData(mData.list.get(position));
    }

    @Override
    public int getItemCount() {
        // Null data, a null list or an empty list all give zero rows.
        return mData != null && mData.list != null && mData.list.size() > 0
                ? mData.list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView name;
        private TextView relation;
        private TextView phone;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_relation_card_container);
            name = (TextView) itemView.findViewById(R.id.tv_relation_card_name);
            relation = (TextView) itemView.findViewById(R.id.tv_relation_card_relation);
            phone = (TextView) itemView.findViewById(R.id.tv_relation_card_phone);
        }

        public void bindData(final RelationInfo.Person person) {
            name.setText(person.name);
            relation.setText(person.relation);
            phone.setText(person.mobile_fmt);
            // The listener is replaced on every bind so a recycled card opens the person it
            // currently shows.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, RelationAddActivity.class);
                    // RELATION_TYPE is fixed at 1 for every card in this list.
                    intent.putExtra("RELATION_TYPE", 1);
                    intent.putExtra("person", person);
                    mActivity.startActivity(intent);
                }
            });
        }
    }
}
