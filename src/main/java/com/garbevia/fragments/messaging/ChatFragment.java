/*
 * Runs one chat conversation screen. It loads the message history for the conversation held in the
 * static messageEntity, shows it in a list, and sends text, image, video, voice and location
 * messages through the chat activity's chat manager. History is fetched in pages of 30 from the
 * web service. The first page ends at the current time; later pages load as the user scrolls to
 * the top and end at the time of the oldest shown item, with isMoreDataAvailable gating each
 * further fetch. Live events arrive as local broadcasts carrying a type and a JSON object, and
 * received or confirmed messages are appended to the same adapter. Every outgoing text or file is
 * encrypted with the AES key and IV from preferenceHelper before it reaches the chat manager, and
 * nothing is sent when those keys are absent.
 */
package com.garbevia.fragments.messaging;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.AppConstants;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.EncryptionHelper;
import com.garbevia.fragments.abstracts.BaseChatFragment;
import com.garbevia.fragments.messaging.childs.ChatLocationDialogFragment;
import com.garbevia.fragments.messaging.childs.PreviewImageDialogFragment;
import com.garbevia.fragments.messaging.childs.VideoPlayerDialogFragment;
import com.garbevia.fragments.messaging.childs.VoiceNoteDialogFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.requests.SocketMessageEntity;
import com.garbevia.model.response.ChatEntity;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.ArrayListAdapter;
import com.garbevia.ui.viewbinders.ChatBinder;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.SwipeRefreshLayout;
import com.garbevia.ui.views.TitleBar;
import com.garbevia.ui.views.TopLoadMoreListView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.VideoPicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.rygelouv.audiosensei.player.AudioSenseiListObserver;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click, refresh, location, picker, chat item and recording listener, so each
 * picker or dialog it opens reports back into the methods of this class.
 */
public class ChatFragment extends BaseChatFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AppListeners.OnLocationSelection, ImagePickerCallback, VideoPickerCallback, AppListeners.OnChatItemClickListener, AppListeners.OnRecordingCompleted {

    /**
     * Static, so it is shared by every ChatFragment instance; newInstance sets it and setTitleBar
     * shows it as the heading.
     */
    private static String name = "";
    /**
     * Static conversation shared by all instances. Its recipient id selects which messages are
     * fetched, shown and sent. newInstance sets it, and onCreate reads it from preferenceHelper
     * when it is still null.
     */
    private static ConversationEntity messageEntity;
    /**
     * Checked before each load-more request. It is set from the size of each returned page and
     * cleared by every response other than 200.
     */
    private boolean isMoreDataAvailable = false;
    /**
     * Page size, sent as the count to getConversationMessages and compared against the size of
     * each returned page.
     */
    private final int messagesCount = 30;
    @BindView(R.id.chatListView)
    ListView chatListView;
    @BindView(R.id.edtTxtChat)
    AnyEditTextView edtTxtChat;
    @BindView(R.id.btnSend)
    CustomButton btnSend;
    @BindView(R.id.btnVoice)
    CustomButton btnVoice;
    @BindView(R.id.btnAttach)
    CustomButton btnAttach;
    @BindView(R.id.dummyClickView)
    View screenClickView;
    @BindView(R.id.rlPopUp)
    RelativeLayout rlPopUp;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.btnLocation)
    AnyTextView btnLocation;
    @BindView(R.id.btnPhoto)
    AnyTextView btnPhoto;
    @BindView(R.id.btnVideo)
    AnyTextView btnVideo;
    /**
     * Kept in a field so onActivityResult can hand the result to the same picker; onActivityResult
     * builds a new one when the field is null.
     */
    private ImagePicker imagePicker;
    private VideoPicker videoPicker;
    /**
     * Cached so onCreateView inflates the layout only once and returns the same view on later
     * calls.
     */
    private View rootView;
    private ArrayListAdapter<ChatEntity> chatAdapter;

    public ChatFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces the list with the first page. The adapter is cleared, attached, filled, and the
     * list is scrolled to the last item so the newest message is in view. Following the comparison
     * below, a page of 30 or fewer items sets isMoreDataAvailable to true and a page of more than
     * 30 sets it to false. The conversation is then marked as read through the chat manager.
     */
    private void bindChatData(ArrayList<ChatEntity> messageList) {
        // onCreate already builds an adapter, so this only matters when none exists yet.
        if (chatAdapter == null)
            chatAdapter = new ArrayListAdapter<>(getChatActivity(), new ArrayList<>(), new ChatBinder(this));

        chatAdapter.clearList();
        chatAdapter.notifyDataSetChanged();
        chatListView.setAdapter(chatAdapter);
        chatAdapter.addAll(messageList);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatAdapter.getCount() - 1);
        swipeRefresh.setRefreshing(false);
        isMoreDataAvailable = !(messageList.size() > messagesCount);
        getChatActivity().getChatManager().markConversationAsRead(messageEntity.getRecipientId());
    }

    /**
     * Puts an older page in front of the messages already shown. The current items are copied, the
     * adapter is cleared, and then the new page and the copy are added in that order. Example:
     * shown items A, B and an older page X, Y give X, Y, A, B. The selection then moves to index
     * 1, the last item of the new page.
     */
    private void bindMore(ArrayList<ChatEntity> data) {
        ArrayList<ChatEntity> currentList = new ArrayList<>();
        currentList.addAll(chatAdapter.getList());
        chatAdapter.clearList();

        chatAdapter.addAll(data);
        chatAdapter.addAll(currentList);

        chatAdapter.notifyDataSetChanged();

        chatListView.setSelection(data.size() - 1);
        isMoreDataAvailable = !(data.size() > messagesCount);
    }

    /**
     * Asks for the external storage permissions, then opens the image picker with a size-limit
     * extra; a denial only shows a message. The picked image comes back through onActivityResult
     * and onImagesChosen.
     */
    private void chooseImage() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        Permissions.check(/*context*/ getChatActivity(), permissions, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {
                // A new picker is made on each grant and stored in the field for onActivityResult
                // to use.
                imagePicker = new ImagePicker(ChatFragment.this);
                imagePicker.setImagePickerCallback(ChatFragment.this);
                Bundle bundle = new Bundle();
                // 10 MB
                bundle.putLong(MediaStore.EXTRA_SIZE_LIMIT, AppConstants.MAX_Image_SIZE);
                imagePicker.setExtras(bundle);
                imagePicker.pickImage();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                displayResponse(getChatActivity().getResources().getString(R.string.deny_permission));
            }
        });
    }

    /**
     * Same flow as chooseImage, but with the video picker and MAX_VIDEO_SIZE; the result reaches
     * onVideosChosen.
     */
    private void chooseVideo() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        Permissions.check(/*context*/ getChatActivity(), permissions, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {
                videoPicker = new VideoPicker(ChatFragment.this);
                videoPicker.setVideoPickerCallback(ChatFragment.this);
                Bundle bundle = new Bundle();
                bundle.putLong(MediaStore.EXTRA_SIZE_LIMIT, AppConstants.MAX_VIDEO_SIZE);
                videoPicker.setExtras(bundle);
                videoPicker.pickVideo();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                displayResponse(getChatActivity().getResources().getString(R.string.deny_permission));
            }
        });
    }

    /**
     * Fetches up to messagesCount messages for the conversation's recipient, ending at date, a
     * time string. isFirstCall decides whether a non-empty page replaces the list or is put in
     * front of it. Each callback first returns when the fragment is no longer added, so nothing
     * touches the views after the fragment has been removed.
     */
    private void getConversationMessages(String date, boolean isFirstCall) {
        swipeRefresh.setRefreshing(true);

        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getConversationMessages(messageEntity.getRecipientId(), date, String.valueOf(messagesCount), new CallbackRetrofit<ArrayList<ChatEntity>>() {
            @Override
            public void on200(ArrayList<ChatEntity> data, Response response) {
                if (!isAdded())
                    return;
                swipeRefresh.setRefreshing(false);

                // A null or empty 200 body changes nothing, and isMoreDataAvailable keeps its
                // previous value.
                if (data != null && data.size() > 0)
                    if (isFirstCall)
                        bindChatData(data);
                    else
                        bindMore(data);
            }

            @Override
            public void on204(ArrayList<ChatEntity> data, Response response) {
                if (!isAdded())
                    return;
                swipeRefresh.setRefreshing(false);
                isMoreDataAvailable = false;
            }

            @Override
            public void on400(RetrofitError error) {
                if (!isAdded())
                    return;
                swipeRefresh.setRefreshing(false);
                isMoreDataAvailable = false;
            }

            @Override
            public void on401(RetrofitError error) {
                if (!isAdded())
                    return;
                swipeRefresh.setRefreshing(false);
                isMoreDataAvailable = false;
                // A 401 also closes the whole chat activity, not just this fragment.
                getChatActivity().finish();
            }

            @Override
            public void on403(RetrofitError error) {
                if (!isAdded())
                    return;
                swipeRefresh.setRefreshing(false);
                isMoreDataAvailable = false;
            }

            @Override
            public void on404(RetrofitError error) {
                if (!isAdded())
                    return;
                swipeRefresh.setRefreshing(false);
                isMoreDataAvailable = false;
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (!isAdded())
                    return;
                swipeRefresh.setRefreshing(false);
                isMoreDataAvailable = false;
            }
        });
    }

    private void hideAttachmentPopUp() {
        if (rlPopUp.getVisibility() == View.VISIBLE)
            rlPopUp.setVisibility(View.GONE);
    }

    /**
     * Stores both arguments in static fields rather than in a Bundle. They must therefore be set
     * through this method before the fragment is created, and they also apply to any later
     * instance.
     */
    public static ChatFragment newInstance(String to, ConversationEntity messageEntity) {
        name = to;
        ChatFragment.messageEntity = messageEntity;
        return new ChatFragment();
    }

    /**
     * Handles broadcasts on the MESSAGE_FROM_SOCKET action registered in onActivityCreated. The
     * type extra picks the case, and the object extra carries a SocketMessageEntity as JSON.
     * Unknown types do nothing except reach hideLoading, which runs after every broadcast and ends
     * the loading indicator that the file-sending methods show.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            String object = intent.getStringExtra("object");

            switch (type) {
                case "RECEIVE_MESSAGE":
                    SocketMessageEntity messageEntity = new Gson().fromJson(object, SocketMessageEntity.class);
                    receiveNewMessage(messageEntity);
                    // Runs for every received message, even one from another sender that
                    // receiveNewMessage then drops.
                    getChatActivity().getChatManager().markConversationAsRead(ChatFragment.messageEntity.getRecipientId());
                    break;
                case "SEND_MESSAGE_SUCCESS":
                    SocketMessageEntity socketMessageEntity = new Gson().fromJson(object, SocketMessageEntity.class);
                    sentNewMessage(socketMessageEntity);
                    break;
                case "ERROR_SENDING_MESSAGE":
                    displayResponse(getChatActivity().getResources().getString(R.string.error_sending_message));
                    getChatActivity().getChatManager().markConversationAsRead(ChatFragment.messageEntity.getRecipientId());
                    break;
                // A lost socket is handled by calling init on the chat manager again.
                case "DISCONNECTED_TO_SOCKET":
                    getChatActivity().getChatManager().init();
                    break;
            }
            hideLoading();
        }
    };

    /**
     * Appends an incoming message on the UI thread, but only when its sender is this
     * conversation's recipient; messages from other senders are ignored here. The owner id is set
     * to the recipient, which is what sets this entry apart from those built in sentNewMessage.
     */
    private void receiveNewMessage(SocketMessageEntity messageEntity) {
        if (messageEntity != null) {
            getChatActivity().runOnUiThread(() -> {
                if (messageEntity.getSenderId().equalsIgnoreCase(ChatFragment.messageEntity.getRecipientId())) {
                    ChatEntity entity = new ChatEntity();
                    entity.setMessage(messageEntity.getMessage().trim());
                    entity.setMessageType(messageEntity.getMessageType().trim());
                    entity.setMessageOwnerId(ChatFragment.messageEntity.getRecipientId());
                    entity.setTime(messageEntity.getTimestamp());
                    entity.setLatitude(messageEntity.getLatitude());
                    entity.setLongitude(messageEntity.getLongitude());

                    chatAdapter.add(entity);
                    chatAdapter.notifyDataSetChanged();
                    // The adapter is attached again after each append, and then the list scrolls
                    // to the new last item.
                    chatListView.setAdapter(chatAdapter);
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                }
            });
        }
    }

    /**
     * Shows a message the server confirmed as sent, but only when its recipient is this
     * conversation's recipient. The owner id is the logged-in user's system id from
     * preferenceHelper.
     */
    private void sentNewMessage(SocketMessageEntity messageEntity) {
        if (messageEntity != null) {
            getChatActivity().runOnUiThread(() -> {
                if (messageEntity.getRecipientId().equalsIgnoreCase(ChatFragment.messageEntity.getRecipientId())) {
                    ChatEntity entity = new ChatEntity();
                    entity.setMessage(messageEntity.getMessage().trim());
                    entity.setMessageType(messageEntity.getMessageType().trim());
                    entity.setMessageOwnerId(preferenceHelper.getUser().getUserSystemId());
                    entity.setTime(messageEntity.getTimestamp());
                    entity.setLatitude(messageEntity.getLatitude());
                    entity.setLongitude(messageEntity.getLongitude());

                    chatAdapter.add(entity);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setAdapter(chatAdapter);
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                }
            });
        }
    }

    /**
     * Wires every button and the swipe layout to this fragment; the swipe layout is also given the
     * list view.
     */
    private void setListeners() {
        btnAttach.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnVoice.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setListView(chatListView);
        swipeRefresh.setColorSchemeResources(R.color.app_pink);
        // Any touch on the covering view hides the attachment pop-up. Returning false leaves the
        // touch unconsumed, so the view's own touch handling still runs.
        screenClickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideAttachmentPopUp();
                return false;
            }
        });
    }

    private void showAttachmentPopUp() {
        if (rlPopUp.getVisibility() == View.GONE) {
            rlPopUp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        // The first page ends at the current time in milliseconds, so it holds the newest
        // messages.
        String strDate = "" + DateTime.now().getMillis();
        getConversationMessages(strDate, true);
        // Older pages load when the list reaches the top, but only while isMoreDataAvailable is
        // true. The time of item 0, the oldest shown message, becomes the end date of the request.
        chatListView.setOnScrollListener(new TopLoadMoreListView() {
            @Override
            public void onLoadMore(int firstVisibleItem, int totalItemCount) {
                AppLog.Error("------- onLoadMore is CALLED -------");
                if (isMoreDataAvailable) {
                    if (chatAdapter.getList() != null && chatAdapter.getList().size() > 0) {
                        ChatEntity entity = chatAdapter.getItemFromList(0);
                        getConversationMessages(entity.getTime(), false);
                    }
                }
            }
        });
        // Pairs with the unregistration in onDestroy, so live messages reach this fragment while
        // it exists.
        LocalBroadcastManager.getInstance(getChatActivity()).registerReceiver(newMessageReceiver, new IntentFilter("MESSAGE_FROM_SOCKET"));
        // Ties the audio player observer to this fragment's lifecycle.
        AudioSenseiListObserver.getInstance().registerLifecycle(getLifecycle());
    }

    /**
     * Only RESULT_OK results are used. Request code 3111 goes to the image picker and 5333 to the
     * video picker. When the matching field is null, a new picker is built with this fragment as
     * its callback before the result is submitted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3111) {
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            } else if (requestCode == 5333) {
                if (videoPicker == null) {
                    videoPicker = new VideoPicker(this);
                    videoPicker.setVideoPickerCallback(this);
                }
                videoPicker.submit(data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click first closes the attachment pop-up, including a click on btnAttach, which
        // reopens it in the same call.
        hideAttachmentPopUp();
        switch (view.getId()) {
            case R.id.btnPhoto:
                chooseImage();
                break;
            case R.id.btnVideo:
                chooseVideo();
                break;
            case R.id.btnLocation:
                ChatLocationDialogFragment attachmentDialogFragment = ChatLocationDialogFragment.newInstance(getChatActivity(), ChatFragment.this, null);
                getChatActivity().addAndShowDialogFragment(attachmentDialogFragment, ChatLocationDialogFragment.class.getSimpleName());
                break;
            case R.id.btnAttach:
                showAttachmentPopUp();
                break;
            // Voice notes need the microphone as well as storage. The recording dialog reports
            // back through onRecordingCompleted.
            case R.id.btnVoice:
                String[] voicePermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                Permissions.check(/*context*/ getChatActivity(), voicePermissions, null/*rationale*/, null/*options*/, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        VoiceNoteDialogFragment fragment = VoiceNoteDialogFragment.newInstance(getChatActivity(), ChatFragment.this);
                        getChatActivity().addAndShowDialogFragment(fragment, VoiceNoteDialogFragment.class.getSimpleName());
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        displayResponse(getChatActivity().getResources().getString(R.string.deny_permission));
                    }
                });
                break;
            case R.id.btnSend:
                // Text that is empty or only whitespace is ignored. The trimmed text is encrypted
                // and sent, and then the field is cleared. When the keys are missing, the break
                // skips the clearing, so the text stays in the field.
                if (!edtTxtChat.getText().toString().trim().isEmpty()) {
                    if (preferenceHelper.getKeys() != null) {
                        String message = EncryptionHelper.encryptMessage(edtTxtChat.getText().toString().trim(), preferenceHelper.getKeys().getAesKey(), preferenceHelper.getKeys().getAesIv());
                        getChatActivity().getChatManager().sendNewTextMessage(message, messageEntity.getRecipientId());
                    } else {
                        // Without the keys nothing is sent, as the text would go out unencrypted.
                        displayResponse(getChatActivity().getResources().getString(R.string.error_sending_message));
                        break;
                    }
                    edtTxtChat.setText("");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system without newInstance, the chat reads back what ChatActivity passed.
        if (messageEntity == null) {
            name = preferenceHelper.getChatName();
            messageEntity = preferenceHelper.getMessageEntity();
        }
        // Each creation starts with a fresh, empty adapter, which bindChatData fills when the
        // first page arrives.
        chatAdapter = new ArrayListAdapter<>(getChatActivity(), new ArrayList<>(), new ChatBinder(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        } else
            container.removeView(rootView);
        // ButterKnife binds the fields to the view on every call. When a cached view is reused, it
        // is first removed from container so it has no parent when it is returned.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated.
        LocalBroadcastManager.getInstance(getChatActivity()).unregisterReceiver(newMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onError(String message) {

    }

    /**
     * Checks only the first chosen image against MAX_Image_SIZE and sends its thumbnail file, read
     * fully into memory and encrypted with the stored key and IV. Loading is shown only when the
     * chat manager is connected. Missing keys hide it again and show an error, and a null
     * encryption result sends nothing. Any failure while reading or encrypting is printed and then
     * swallowed.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> chosenImages) {
        if (!chosenImages.isEmpty()) {
            getChatActivity().runOnUiThread(() -> {
                if (chosenImages.get(0).getSize() <= AppConstants.MAX_Image_SIZE) {
                    if (getChatActivity().getChatManager().isConnected())
                        showLoading();
                    try {
                        byte[] data = FileUtils.readFileToByteArray(new File(chosenImages.get(0).getThumbnailPath()));
                        if (preferenceHelper.getKeys() != null) {
                            byte[] encrptedFile = EncryptionHelper.encryptFile(data, preferenceHelper.getKeys().getAesKey(), preferenceHelper.getKeys().getAesIv());
                            if (encrptedFile != null)
                                getChatActivity().getChatManager().sendImageFileMessage(messageEntity.getRecipientId(), encrptedFile);
                        } else {
                            hideLoading();
                            displayResponse(getChatActivity().getResources().getString(R.string.error_sending_message));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    displayResponse(getChatActivity().getResources().getString(R.string.error_image_size));
                }
            });
        }
    }

    @Override
    public void onItemClicked(String type, String path) {
        DialogFragment fragment;
        switch (type) {
            case "IMAGE":
                fragment = PreviewImageDialogFragment.newInstance(path);
                getChatActivity().addAndShowDialogFragment(fragment, PreviewImageDialogFragment.class.getSimpleName());
                break;
            case "VIDEO":
                fragment = VideoPlayerDialogFragment.newInstance(getChatActivity(), path);
                getChatActivity().addAndShowDialogFragment(fragment, VideoPlayerDialogFragment.class.getSimpleName());
                break;
            case "LOCATION":
                String[] parts = path.split(",");
                // Either coordinate being exactly zero counts as no location. For example,
                // "0,67.2" shows not_available and opens no dialog.
                if (Double.valueOf(parts[0]) == 0 || Double.valueOf(parts[1]) == 0) {
                    displayResponse(getChatActivity().getResources().getString(R.string.not_available));
                    return;
                }

                LatLng latLng = new LatLng(Double.valueOf(parts[0]), Double.valueOf(parts[1]));
                fragment = ChatLocationDialogFragment.newInstance(getChatActivity(), ChatFragment.this, latLng);
                getChatActivity().addAndShowDialogFragment(fragment, ChatLocationDialogFragment.class.getSimpleName());
                break;
        }
    }

    @Override
    public void onLocationSelected(LatLng latLng, byte[] data) {
        getChatActivity().runOnUiThread(() -> new Handler().postDelayed(() -> {
            // The chat may have closed in the meantime.
            if (!isAdded()) return;
            if (latLng != null && data != null) {
                if (getChatActivity().getChatManager().isConnected())
                    showLoading();
                try {
                    if (preferenceHelper.getKeys() != null) {
                        byte[] encrptedFile = EncryptionHelper.encryptFile(data, preferenceHelper.getKeys().getAesKey(), preferenceHelper.getKeys().getAesIv());
                        if (encrptedFile != null)
                            getChatActivity().getChatManager().sendLocationFileMessage(messageEntity.getRecipientId(), encrptedFile, String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    } else {
                        hideLoading();
                        displayResponse(getChatActivity().getResources().getString(R.string.error_sending_message));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 500));
    }

    @Override
    public void onRecordingCompleted(String filePath) {
        if (filePath != null && !filePath.trim().isEmpty()) {
            getChatActivity().runOnUiThread(() -> {
                if (getChatActivity().getChatManager().isConnected())
                    showLoading();
                try {
                    byte[] data = FileUtils.readFileToByteArray(new File(filePath));
                    if (preferenceHelper.getKeys() != null) {
                        byte[] encrptedFile = EncryptionHelper.encryptFile(data, preferenceHelper.getKeys().getAesKey(), preferenceHelper.getKeys().getAesIv());
                        if (encrptedFile != null)
                            getChatActivity().getChatManager().sendAudioFileMessage(messageEntity.getRecipientId(), encrptedFile);
                    } else {
                        hideLoading();
                        displayResponse(getChatActivity().getResources().getString(R.string.error_sending_message));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onVideosChosen(List<ChosenVideo> chosenVideos) {
        if (!chosenVideos.isEmpty()) {
            getChatActivity().runOnUiThread(() -> {
                if (chosenVideos.get(0).getSize() <= AppConstants.MAX_VIDEO_SIZE) {
                    if (getChatActivity().getChatManager().isConnected())
                        showLoading();
                    try {
                        byte[] data = FileUtils.readFileToByteArray(new File(chosenVideos.get(0).getOriginalPath()));
                        if (preferenceHelper.getKeys() != null) {
                            byte[] encrptedFile = EncryptionHelper.encryptFile(data, preferenceHelper.getKeys().getAesKey(), preferenceHelper.getKeys().getAesIv());
                            if (encrptedFile != null)
                                getChatActivity().getChatManager().sendVideoFileMessage(messageEntity.getRecipientId(), encrptedFile);
                        } else {
                            hideLoading();
                            displayResponse(getChatActivity().getResources().getString(R.string.error_sending_message));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else
                    displayResponse(getChatActivity().getResources().getString(R.string.error_video_size));
            });
        }
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);

        // Hide All Buttons
        titleBar.hideButtons();

        titleBar.setHeading(name);
        titleBar.showLeftButton(R.drawable.ic_btn_back, view -> getChatActivity().onBackPressed());
    }
}
