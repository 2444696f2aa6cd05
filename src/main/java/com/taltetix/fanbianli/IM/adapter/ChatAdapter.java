/*
 * Shows a chat conversation in a RecyclerView with five row kinds: time stamps, received and sent
 * text, and received and sent pictures. getItemViewType maps each item's chat type to a view type,
 * and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then dispatches
 * by holder class to a set method that fills the holder from the item at that position. Picture
 * rows also get a click listener that opens ShowBigPictureActivity with the list of all picture
 * paths and the index of the tapped one.
 */
package com.taltetix.fanbianli.IM.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetix.fanbianli.IM.data.ChatData;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.ShowBigPictureActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The list is used as given, not copied; getItemCount and every bind read it by position.
     */
    private List<ChatData> mList;
    /**
     * These values are compared with ChatData.getChatType() and returned unchanged as the
     * RecyclerView view types.
     */
    public static final int CHAT_TYPE_TIME = 0;
    public static final int CHAT_TYPE_RECEIVE_TEXT = 1;
    public static final int CHAT_TYPE_SEND_TEXT = 2;
    public static final int CHAT_TYPE_RECEIVE_PICTURE = 3;
    public static final int CHAT_TYPE_SEND_PICTURE = 4;
    private Context mContext;
    /**
     * Holds the paths of the picture items in list order and is built once, in the constructor; a
     * path's index here is what the big-picture screen receives as position.
     */
    private ArrayList<String> mPictures;
    /**
     * Written by the picture set methods; it keeps its previous value when no path in mPictures
     * matches.
     */
    private int index=0;

    public ChatAdapter(List<ChatData> data, Context context) {
        mList = data;
        mContext=context;
        mPictures=new ArrayList<>();
        // Only items of type 3 or 4 contribute, so for a list of time, picture A, text, picture B,
        // mPictures becomes [A, B].
        for (ChatData chatData:data){
            if (chatData.getChatType()==CHAT_TYPE_RECEIVE_PICTURE||chatData.getChatType()==CHAT_TYPE_SEND_PICTURE){
                mPictures.add(chatData.getIconPath());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChatData chatData=mList.get(position);
        if (chatData.getChatType()==CHAT_TYPE_TIME){
            return CHAT_TYPE_TIME;
        }else if (chatData.getChatType()==CHAT_TYPE_RECEIVE_TEXT){
            return CHAT_TYPE_RECEIVE_TEXT;
        }else if (chatData.getChatType()==CHAT_TYPE_SEND_TEXT){
            return CHAT_TYPE_SEND_TEXT;
        }else if (chatData.getChatType()==CHAT_TYPE_RECEIVE_PICTURE){
            return CHAT_TYPE_RECEIVE_PICTURE;
        }else if (chatData.getChatType()==CHAT_TYPE_SEND_PICTURE){
            return CHAT_TYPE_SEND_PICTURE;
        }
        // Any other chat type falls through to the base adapter, which returns 0, so the item gets
        // the time layout.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType==CHAT_TYPE_TIME){
            View view= LayoutInflater.from(mContext).inflate(R.layout.im_chat_item_time,parent,false);
            holder=new TimeViewHolder(view);
        }else if (viewType==CHAT_TYPE_RECEIVE_TEXT){
            View view= LayoutInflater.from(mContext).inflate(R.layout.im_chat_item_receive_text,parent,false);
            holder=new ReceiveTextViewHolder(view);
        }else if (viewType==CHAT_TYPE_SEND_TEXT){
            View view= LayoutInflater.from(mContext).inflate(R.layout.im_chat_item_send_text,parent,false);
            holder=new SendTextViewHolder(view);
        }else if (viewType==CHAT_TYPE_RECEIVE_PICTURE){
            View view= LayoutInflater.from(mContext).inflate(R.layout.im_chat_item_receive_picture,parent,false);
            holder=new ReceivePictureViewHolder(view);
        }else if (viewType==CHAT_TYPE_SEND_PICTURE){
            View view= LayoutInflater.from(mContext).inflate(R.layout.im_chat_item_send_picture,parent,false);
            holder=new SendPictureViewHolder(view);
        }else {
            View view= LayoutInflater.from(mContext).inflate(R.layout.im_chat_item_send_text,parent,false);
            holder=new SendTextViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not view type, so a holder is filled only if it is one of
        // the five inner classes.
        if (holder instanceof TimeViewHolder){
            setTime((TimeViewHolder) holder,position);
        }else if (holder instanceof ReceiveTextViewHolder){
            setReceiveText((ReceiveTextViewHolder) holder,position);
        }else if (holder instanceof SendTextViewHolder){
            setSendText((SendTextViewHolder) holder,position);
        }else if (holder instanceof ReceivePictureViewHolder){
            setReceivePicture((ReceivePictureViewHolder) holder,position);
        }else if (holder instanceof SendPictureViewHolder){
            setSendPicture((SendPictureViewHolder) holder,position);
        }
    }

    private void setTime(TimeViewHolder holder,int position){
        ChatData chatData=mList.get(position);
        holder.tvChatTime.setText(chatData.getTime());
    }

    private void setReceiveText(ReceiveTextViewHolder holder,int position){
        ChatData chatData=mList.get(position);
        holder.tvReceiveMsg.setText(chatData.getMsg());
    }

    private void setSendText(SendTextViewHolder holder,int position){
        ChatData chatData=mList.get(position);
        holder.tvSendMsg.setText(chatData.getMsg());
    }

    private void setReceivePicture(ReceivePictureViewHolder holder,int position){
        ChatData chatData=mList.get(position);
        // Loads the picture path into the view, then finds that path's slot in mPictures for the
        // viewer.
        BitmapUtil.loadCornerImg(holder.ivReceivePicture,chatData.getIconPath(),R.drawable.default_image,5);
        // The scan runs to the end without breaking, so with duplicate paths the last match wins:
        // mPictures [A, B, A] with path A gives index 2.
        for (int i=0;i<mPictures.size();i++){
            if (mPictures.get(i).equals(mList.get(position).getIconPath())){
                index=i;
            }
        }
        // The listener is set again on every bind, so a recycled holder opens the picture of its
        // current item.
        goToBigPicture(mPictures,holder.ivReceivePicture,index);
    }

    private void setSendPicture(SendPictureViewHolder holder,int position){
        ChatData chatData=mList.get(position);
        BitmapUtil.loadCornerImg(holder.ivSendPicture,chatData.getIconPath(),R.drawable.default_image,5);
        for (int i=0;i<mPictures.size();i++){
            if (mPictures.get(i).equals(mList.get(position).getIconPath())){
                index=i;
            }
        }
        goToBigPicture(mPictures,holder.ivSendPicture,index);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_chat_time)
        TextView tvChatTime;

        /**
         * ButterKnife.bind fills the annotated fields through the matching _ViewBinding class, so
         * the layout passed in must contain every bound id.
         */
        public TimeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public class ReceiveTextViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_receive_msg)
        TextView tvReceiveMsg;
        @BindView(R.id.iv_receive_avatar)
        ImageView ivReceiveAvatar;

        public ReceiveTextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public class SendTextViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_send_msg)
        TextView tvSendMsg;
        @BindView(R.id.iv_send_avatar)
        ImageView ivSendAvatar;

        public SendTextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public class ReceivePictureViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_receive_avatar)
        ImageView ivReceiveAvatar;
        @BindView(R.id.iv_receive_picture)
        ImageView ivReceivePicture;

        public ReceivePictureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public class SendPictureViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_send_picture)
        ImageView ivSendPicture;
        @BindView(R.id.iv_send_avatar)
        ImageView ivSendAvatar;

        public SendPictureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * The listener captures index by value at call time, so later writes to the index field do not
     * change a listener already set; the viewer gets the index under the key position and the path
     * list under data.
     */
    public void goToBigPicture(final ArrayList<String> pictures, ImageView imageView, final int index){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ShowBigPictureActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("position",index);
                bundle.putStringArrayList("data",pictures);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
