/*
 * Runs a one-to-one chat screen from an in-memory list of ChatData entries, which a ChatAdapter
 * draws in a vertical RecyclerView. onCreate fills the list with fixed entries, then wires up the
 * adapter, scroll-on-shrink behaviour, the ChatUiHelper input panel and a text watcher that swaps
 * the send and menu buttons. Sent text is appended along with a reply built locally from that
 * text. Pictures come from the camera through an ImagePicker callback or from the gallery through
 * the PhotoPicker result in onActivityResult, and both are appended as sent pictures. Camera and
 * gallery open only after MPermissionUtils reports the permission as granted.
 */
package com.taltetix.fanbianli.IM.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.IM.adapter.ChatAdapter;
import com.taltetix.fanbianli.IM.data.ChatData;
import com.taltetix.fanbianli.IM.utils.ChatUiHelper;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.utils.MPermissionUtils;
import com.taltetix.fanbianli.utils.UriTofilePath;
import com.linchaolong.android.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class ChatActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_shop_name)
    TextView mTvShopName;
    @BindView(R.id.tv_go_shop)
    TextView mTvGoShop;
    @BindView(R.id.rcy_chat_list)
    RecyclerView mRcyChatList;
    @BindView(R.id.edt_input_msg)
    EditText mEdtInputMsg;
    @BindView(R.id.iv_input_expression)
    ImageView mIvInputExpression;
    @BindView(R.id.iv_input_menu)
    ImageView mIvInputMenu;
    @BindView(R.id.tv_input_send)
    TextView mTvInputSend;
    @BindView(R.id.view_menu)
    LinearLayout mLlAdd;
    @BindView(R.id.llContent)
    LinearLayout mLlContent;
    @BindView(R.id.bottom_layout)
    RelativeLayout mRlBottomLayout;
    /**
     * Entries appear in list order, and the last index is where RecyScrollToBottom scrolls. Every
     * method here that changes this list then notifies the adapter or rebuilds it.
     */
    private List<ChatData> mChatList;
    private ChatAdapter mChatAdapter;

    private LinearLayoutManager mLayoutManager;
    private InputMethodManager mInputManager;

    /**
     * One instance both starts the camera and receives onActivityResult, so the camera result can
     * reach the callback passed to startCamera.
     */
    private ImagePicker imagePicker = new ImagePicker();
    private final static int REQUEST_CODE_CAMERA = 1;// 拍照上传
    /**
     * Identifies the gallery result in onActivityResult. It is passed to PhotoPicker's start call.
     */
    private final static int REQUEST_CODE_LOCAL = 2;// 图片库上传
    /**
     * Null until the first gallery result arrives. It is handed back to setSelected so the picker
     * opens with the previous choice marked, and each OK result replaces it.
     */
    private ArrayList<String> photos;//图片库上传

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        ButterKnife.bind(this);

        mChatList = new ArrayList<>();
        // Cropping is off, so the camera callback below leaves onCropImage empty and only handles
        // onPickImage.
        imagePicker.setCropImage(false);  // 不裁剪

        // Fixed conversation shown at launch, in this order: a time stamp, two received texts, two
        // sent texts, then a received picture and a sent picture (seven entries).
        ChatData chatData1 = new ChatData();
        chatData1.setChatType(ChatAdapter.CHAT_TYPE_TIME);
        chatData1.setTime("下午15:21");
        mChatList.add(chatData1);

        ChatData chatData2 = new ChatData();
        chatData2.setChatType(ChatAdapter.CHAT_TYPE_RECEIVE_TEXT);
        chatData2.setMsg("请问有什么可以为你服务的吗？");
        mChatList.add(chatData2);

        ChatData chatData6 = new ChatData();
        chatData6.setChatType(ChatAdapter.CHAT_TYPE_RECEIVE_TEXT);
        chatData6.setMsg("嗨！");
        mChatList.add(chatData6);

        ChatData chatData3 = new ChatData();
        chatData3.setChatType(ChatAdapter.CHAT_TYPE_SEND_TEXT);
        chatData3.setMsg("我想问一下我的快递什么时候发货？");
        mChatList.add(chatData3);

        ChatData chatData7 = new ChatData();
        chatData7.setChatType(ChatAdapter.CHAT_TYPE_SEND_TEXT);
        chatData7.setMsg("嗨！");
        mChatList.add(chatData7);

        ChatData chatData4 = new ChatData();
        chatData4.setChatType(ChatAdapter.CHAT_TYPE_RECEIVE_PICTURE);
        chatData4.setIconPath("http://b-ssl.duitang.com/uploads/item/201808/27/20180827043223_twunu.jpg");
        mChatList.add(chatData4);

        ChatData chatData5 = new ChatData();
        chatData5.setChatType(ChatAdapter.CHAT_TYPE_SEND_PICTURE);
        chatData5.setIconPath("http://y3.ifengimg.com/news_spider/dci_2013/08/6d85aa85bc50833d6dd0b8092dfc63e4.jpg");
        mChatList.add(chatData5);

        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The adapter must exist before setMenuHeight. Its first scroll needs items to reach, and
        // its layout listener calls mChatAdapter.getItemCount().
        setRcyAdapter();
        setMenuHeight();
        setInputChange();

    }

    private void setMenuHeight() {
        RecyScrollToBottom();
        mRcyChatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 列表高度变小（如软键盘弹出）时滚动到底部
                if (bottom < oldBottom) {
                    // Posting delays the scroll until after the layout pass that shrank the list,
                    // so it uses the new height. The item-count check avoids scrolling to index -1
                    // on an empty list.
                    mRcyChatList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mChatAdapter.getItemCount() > 0) {
                                RecyScrollToBottom();
                            }
                        }
                    });
                }
            }
        });

        // The helper is bound to the content, editor, bottom panel, add panel and both buttons.
        // The touch listener below uses it to close the panel and keyboard.
        final ChatUiHelper mUiHelper = ChatUiHelper.with(this);
        //绑定最外层的view
        //绑定发送的editview
        //绑定动作区的layout
        //绑定添加按钮
        mUiHelper.bindContentLayout(mLlContent)
                .bindToSendButton(mTvInputSend)
                .bindEditText(mEdtInputMsg)
                .bindBottomLayout(mRlBottomLayout)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(mIvInputMenu);
        // Any touch on the list collapses the bottom panel, hides the keyboard and drops editor
        // focus. Returning false leaves the touch to the RecyclerView, so scrolling still works.
        mRcyChatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEdtInputMsg.clearFocus();
                return false;
            }
        });
    }

    /**
     * 监听edit改变
     */
    private void setInputChange() {
        mEdtInputMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the editor rather than s. Only zero-length text shows the menu button, so
                // text that is only spaces still shows Send.
                if (TextUtils.isEmpty(mEdtInputMsg.getText().toString())) {
                    showSendMenu(false);
                } else {
                    showSendMenu(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Targets the last entry. With the seven entries from onCreate, it scrolls to index 6.
     */
    private void RecyScrollToBottom() {
        mRcyChatList.smoothScrollToPosition(mChatList.size() - 1);
    }

    /**
     * 显示发送按钮
     */
    private void showSendMenu(boolean show) {
        // Exactly one of the two controls is visible at a time: Send while there is text, the menu
        // button otherwise.
        if (show) {
            mTvInputSend.setVisibility(View.VISIBLE);
            mIvInputMenu.setVisibility(View.GONE);
        } else {
            mTvInputSend.setVisibility(View.GONE);
            mIvInputMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate and again from sendPicture. Each call replaces both the adapter and the
     * layout manager over the same mChatList.
     */
    private void setRcyAdapter() {
        mChatAdapter = new ChatAdapter(mChatList, this);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcyChatList.setLayoutManager(mLayoutManager);
        mRcyChatList.setAdapter(mChatAdapter);

    }


    @OnClick({R.id.iv_back, R.id.tv_go_shop, R.id.iv_input_expression, R.id.tv_input_send, R.id.iv_input_menu, R.id.rl_album, R.id.rl_camera})
    public void onViewClicked(View view) {
        // Album and camera both go through a permission request first. Their denial handlers do
        // nothing, so a refusal leaves the screen unchanged.
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.tv_input_send:
                //发送
                sendMessage();
                break;
            case R.id.rl_album:
                // Request code 100 covers storage read and write. Once granted, the PhotoPicker
                // gallery opens, and its result returns under REQUEST_CODE_LOCAL.
                MPermissionUtils.requestPermissionsResult(mActivity, 100,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                selectPicFromLocal();
                            }

                            @Override
                            public void onPermissionDenied() {

                            }
                        });

                break;
           case R.id.rl_camera:

                // Turns the camera Uri into a file path first, so sendPicture gets a path just as
                // it does for gallery picks.
                final ImagePicker.Callback callback = new ImagePicker.Callback() {
                    @Override
                    public void onPickImage(Uri imageUri) {
                        // 获取绝对路径
                        String picPath = UriTofilePath.getFilePathByUri(ChatActivity.this, imageUri);
                        sendPicture(picPath);
                    }

                    @Override
                    public void onCropImage(Uri image) {
                    }
                };
                // Request code 101 covers the camera only. Once granted, the shared imagePicker
                // starts the camera with the callback above.
                MPermissionUtils.requestPermissionsResult(mActivity, 101,
                        new String[]{Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                imagePicker.startCamera(ChatActivity.this, callback);
                            }

                            @Override
                            public void onPermissionDenied() {

                            }
                        });
                break;
            default:
                break;
        }

    }

    /**
     * Text is not checked for emptiness here. The Send button is only visible while the editor has
     * text, because of the watcher in setInputChange.
     */
    private void sendMessage() {


        //发送
        ChatData sentData = new ChatData();
        sentData.setChatType(ChatAdapter.CHAT_TYPE_SEND_TEXT);
        sentData.setMsg(mEdtInputMsg.getText().toString());
        Log.e("发送过去的消息","-------" + mEdtInputMsg.getText().toString());
        mChatList.add(sentData);
        // The adapter shares mChatList, so each add needs a notify before the list shows the new
        // item.
        mChatAdapter.notifyDataSetChanged();

        ChatData replyData = new ChatData();
        replyData.setChatType(ChatAdapter.CHAT_TYPE_RECEIVE_TEXT);
        // If the text contains either character, the reply echoes the text minus its last
        // character. For example, the three-character "有货吗" gives "有货". Otherwise the reply is a
        // fixed greeting.
        if (mEdtInputMsg.getText().toString().contains("吗")||mEdtInputMsg.getText().toString().contains("没")){
            replyData.setMsg(mEdtInputMsg.getText().toString().substring(0,mEdtInputMsg.getText().toString().length()-1));
        } else {
            replyData.setMsg("你好，很高兴为你服务");
        }

        // Clearing has to come after the reply is built, because the reply reads the editor.
        // Clearing also fires the watcher, which hides Send and shows the menu button.
        mEdtInputMsg.setText("");
        Log.e("发送过去的消息","-------" + mEdtInputMsg.getText().toString());
        // The sent entry and the reply are added and notified separately, and the final scroll
        // lands on the reply.
        mChatList.add(replyData);
        mChatAdapter.notifyDataSetChanged();
        RecyScrollToBottom();
    }

    /**
     * Adds a picked or taken picture to the conversation as a sent picture (the chat is local, no
     * upload). The adapter is built again, since it collects its picture list once, so that a tap
     * opens the viewer at this picture.
     */
    private void sendPicture(String path) {
        ChatData chatData = new ChatData();
        chatData.setChatType(ChatAdapter.CHAT_TYPE_SEND_PICTURE);
        chatData.setIconPath(path);
        mChatList.add(chatData);
        setRcyAdapter();
        // Scrolls after the rebuild so the new adapter's last item, the picture just added, comes
        // into view.
        RecyScrollToBottom();
    }

    //图片库的使用
    // 本地选择图片
    private void selectPicFromLocal() {
        // 从图片库选择
        PhotoPicker.builder()
                .setPhotoCount(9)// <--图片的最大选择数量
                .setShowCamera(false)// <--是否显示拍照
                .setShowGif(false)// <--是否显示动态图
                .setPreviewEnabled(true)// <-- 是否启用预览
                .setSelected(photos)// <-- 已选中的照片集合
                .start(mActivity, REQUEST_CODE_LOCAL);
    }

    //图片库的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照上传图片
        imagePicker.onActivityResult(this, requestCode, resultCode, data);

        // Cancelled or failed results are ignored. The imagePicker above still sees every result,
        // whatever its code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOCAL:
                    // Guards against a missing intent and a missing extra, since either one means
                    // nothing was picked.
                    if (data != null) {
                        photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        if (photos != null) {
                            // Selected paths are added one at a time in order, each through
                            // sendPicture. Nine picks therefore rebuild the adapter nine times,
                            // ending on the last picture.
                            for (int i = 0; i < photos.size(); i++) {
                                sendPicture(photos.get(i));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 相册、相机的权限申请结果交给 MPermissionUtils，授权后接着打开
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
