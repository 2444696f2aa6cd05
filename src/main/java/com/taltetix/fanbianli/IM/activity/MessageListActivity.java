/*
 * Shows a one-row message list built from a local array instead of a server call, and a tap on the
 * row opens ChatActivity. onCreate must set the layout and bind ButterKnife before setTitle and
 * setAdapter, because both look up views in the inflated layout.
 */
package com.taltetix.fanbianli.IM.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表。没有消息接口，列表在本地生成：目前只有在线客服一项，点击进入聊天页
 */
public class MessageListActivity extends BaseActivity {
    @BindView(R.id.rcy_message_list)
    RecyclerView mRcyMessageList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        ButterKnife.bind(this);
        setTitle("消息");
        // Runs after ButterKnife.bind, so mRcyMessageList is already set when the adapter is
        // attached.
        setAdapter();
    }

    private void setAdapter() {
        // 名称与最后一条消息成对存放
        List<String[]> data = new ArrayList<>();
        data.add(new String[]{"在线客服", "请问有什么可以为你服务的吗？"});
        mRcyMessageList.setLayoutManager(new LinearLayoutManager(this));
        // convert fills each row from its String[] pair: index 0 goes to the name view and index 1
        // to the content view, so every entry needs at least two elements.
        mRcyMessageList.setAdapter(new CommonAdapter<String[]>(this, R.layout.item_message_list, data) {
            @Override
            protected void convert(ViewHolder holder, String[] item, int position) {
                TextView tvName = holder.getView(R.id.tv_message_name);
                TextView tvContent = holder.getView(R.id.tv_message_content);
                tvName.setText(item[0]);
                tvContent.setText(item[1]);
                holder.setOnClickListener(R.id.lyt_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses BaseActivity's class-based startActivity with no Bundle, so
                        // ChatActivity gets no information about which row was tapped.
                        startActivity(ChatActivity.class);
                    }
                });
            }
        });
    }
}
