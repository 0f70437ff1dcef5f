/*
 * Fills one chat row of layout list_item_chat from a ChatEntity. It decrypts the message with the
 * stored AES key and IV when keys exist. It uses the right-hand bubble when isSender matches the
 * stored user's system id and the left-hand one otherwise, then shows at most one content panel
 * (text, image, video thumbnail, location image or audio player) plus a date and time formatted in
 * Arabic or English. Attachment URLs are made by hex-encoding the decrypted text onto
 * loadFilesURL, and taps send a type name plus a URL or coordinates to the listener given to the
 * constructor. The PreferenceHelper is created on the first bind and reused afterwards, and
 * bindView expects each view's tag to hold the ViewHolder built by createViewHolder.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbevia.network.WebServiceConstants;
import com.garbevia.R;
import com.garbevia.Utilities.DataHelper;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.EncryptionHelper;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.ChatEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.ProgressWheel;
import com.garbevia.ui.views.RoundCornerImageView;
import com.rygelouv.audiosensei.player.AudioSenseiPlayerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import com.google.common.io.BaseEncoding;

import org.joda.time.base.AbstractDateTime;

/**
 * Renders a chat message list item.
 */

public class ChatBinder extends ViewBinder<ChatEntity> {
    /**
     * Created from the Activity of the first bindView call and reused for every later bind; it
     * supplies the keys, the current user, the access token and the language choice.
     */
    private PreferenceHelper preferenceHelper;
    /**
     * Base for every attachment URL. The decrypted file reference is hex-encoded (lower case) and
     * appended here, so each file URL is this prefix plus that result.
     */
    private String loadFilesURL = WebServiceConstants.url("https://chat-files.example//api/mobile/chat/v1/files/");
    /**
     * The tap handlers call this with no null check, so it must be non-null whenever a bound row
     * can be tapped.
     */
    private AppListeners.OnChatItemClickListener onChatItemClickListener;


    /**
     * The single listener stored here is shared by every row this binder fills.
     */
    public ChatBinder(AppListeners.OnChatItemClickListener onChatItemClickListener) {
        super(R.layout.list_item_chat);
        this.onChatItemClickListener = onChatItemClickListener;
    }

    @Override
    public void bindView(final ChatEntity chatEntity, int position, int viewType, View view, final Activity activity) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Assigned exactly once in the if/else below, so it stays effectively final and the
        // anonymous click and loading listeners can capture it.
        String decryptedString;

        // Built lazily because no Context exists until bindView receives an Activity; later binds
        // reuse this first instance.
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(activity);
        }

        // Parsed before the sender check because both bubble sides format this same value at the
        // end.
        AbstractDateTime dateTime = DateTimeHelper.getDateTimeFromTimestamp(Long.valueOf(chatEntity.getTime()));

        // With no stored keys the message text is used exactly as received, so plain and encrypted
        // messages take the same path from here on.
        if (preferenceHelper.getKeys() != null) {
            decryptedString = EncryptionHelper.decryptMessage(chatEntity.getMessage(), preferenceHelper.getKeys().getAesKey(), preferenceHelper.getKeys().getAesIv());
        } else {
            decryptedString = chatEntity.getMessage();
        }

        // The sender decides the side: a match with the stored user's system id fills the
        // right-hand bubble, anything else the left-hand one.
        if (chatEntity.isSender(preferenceHelper.getUser().getUserSystemId())) {

            // Every right-hand panel is hidden first so only the branch taken below decides what
            // shows; without this, a panel made visible by an earlier bind of this reused view
            // would stay on screen.
            holder.rlLeftChat.setVisibility(View.GONE);
            holder.rlRightChat.setVisibility(View.VISIBLE);

            holder.rlRightImage.setVisibility(View.GONE);
            holder.txtRightMessage.setVisibility(View.GONE);
            holder.rlRightVideo.setVisibility(View.GONE);
            holder.rlRightAudio.setVisibility(View.GONE);
            holder.rlRightLocation.setVisibility(View.GONE);

            // An attachment whose type matches none of the four checks keeps all panels hidden, so
            // its bubble shows only the date and time.
            if (chatEntity.isAttachment()) {
                // The type check ignores letter case, so "image" and "IMAGE" both select this
                // branch when they match the enum's text.
                if (chatEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.IMAGE.toString())) {
                    holder.rlRightImage.setVisibility(View.VISIBLE);
                    holder.rlRightVideo.setVisibility(View.GONE);
                    holder.txtRightMessage.setVisibility(View.GONE);
                    holder.rlRightAudio.setVisibility(View.GONE);
                    holder.rlRightLocation.setVisibility(View.GONE);
                    // Clears text left in the hidden message view by an earlier bind of this view.
                    holder.txtRightMessage.setText("");
                    // The wheel is hidden only in onLoadingComplete, so it stays visible after a
                    // failed or cancelled load, or when the decrypted text is blank and no load
                    // starts.
                    holder.progressBarImageRight.setVisibility(View.VISIBLE);

                    // Blank or whitespace-only text skips the network load entirely.
                    if (!decryptedString.trim().isEmpty()) {
                        // The bytes of the decrypted text become lower-case hex; for example the
                        // text "ab" gives the bytes 0x61 0x62, so the URL is loadFilesURL +
                        // "6162".
                        String encodedUrl = loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes());
                        // Only onLoadingComplete acts; the other three callbacks are empty and
                        // leave the wheel as it is.
                        ImageLoader.getInstance().displayImage(encodedUrl, holder.imgRight, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view1, Bitmap loadedImage) {
                                // The captured holder is used here, so whichever item this holder
                                // shows when the load completes loses its wheel.
                                holder.progressBarImageRight.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                    // The tap rebuilds the same file URL from the captured text and reports it
                    // with the IMAGE type name; with blank text it reports the bare prefix.
                    holder.imgRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onChatItemClickListener.onItemClicked(DataHelper.MessageType.IMAGE.toString(), loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes()));
                        }
                    });

                } else if (chatEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.VIDEO.toString())) {
                    String encodedUrl;

                    holder.rlRightImage.setVisibility(View.GONE);
                    holder.txtRightMessage.setVisibility(View.GONE);
                    holder.rlRightVideo.setVisibility(View.VISIBLE);
                    holder.rlRightAudio.setVisibility(View.GONE);
                    holder.rlRightLocation.setVisibility(View.GONE);
                    holder.txtRightMessage.setText("");

                    if (!decryptedString.trim().isEmpty()) {
                        // The thumbnail comes from the file URL plus "/thumb", e.g. the text "ab"
                        // loads loadFilesURL + "6162/thumb".
                        encodedUrl = loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes()) + "/thumb";
                        ImageLoader.getInstance().displayImage(encodedUrl, holder.imgRightVideo);
                    }

                    holder.imgRightVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap reports the file URL without "/thumb", so the listener
                            // receives the video itself, not the thumbnail.
                            onChatItemClickListener.onItemClicked(DataHelper.MessageType.VIDEO.toString(), loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes()));
                        }
                    });

                } else if (chatEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.LOCATION.toString())) {
                    String encodedUrl;

                    holder.rlRightImage.setVisibility(View.GONE);
                    holder.rlRightVideo.setVisibility(View.GONE);
                    holder.rlRightAudio.setVisibility(View.GONE);
                    holder.txtRightMessage.setVisibility(View.GONE);
                    holder.rlRightLocation.setVisibility(View.VISIBLE);
                    holder.txtRightMessage.setText("");

                    if (!decryptedString.trim().isEmpty()) {
                        // The location image uses the same hex-encoded file URL as an image
                        // attachment.
                        encodedUrl = loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes());
                        ImageLoader.getInstance().displayImage(encodedUrl, holder.imgRightLocation);
                    }

                    holder.imgRightLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap ignores the file URL and sends the entity's coordinates
                            // joined by a comma, e.g. latitude 24.7 and longitude 46.6 give
                            // "24.7,46.6".
                            String coordinates = chatEntity.getLatitude() + "," + chatEntity.getLongitude();
                            onChatItemClickListener.onItemClicked(DataHelper.MessageType.LOCATION.toString(), coordinates);
                        }
                    });
                } else if (chatEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.AUDIO.toString())) {
                    String encodedUrl;

                    holder.rlRightImage.setVisibility(View.GONE);
                    holder.rlRightVideo.setVisibility(View.GONE);
                    holder.txtRightMessage.setVisibility(View.GONE);
                    holder.rlRightLocation.setVisibility(View.GONE);
                    holder.rlRightAudio.setVisibility(View.VISIBLE);
                    holder.txtRightMessage.setText("");

                    // Unlike the other types there is no blank check here: blank text yields just
                    // the prefix. The URL is passed to the right-hand player together with the
                    // stored access token.
                    encodedUrl = loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes());
                    holder.audioPlayerRight.a(encodedUrl, preferenceHelper.getAccessToken());
                }
            } else {
                // A non-attachment message shows only the text view.
                holder.rlRightImage.setVisibility(View.GONE);
                holder.rlRightVideo.setVisibility(View.GONE);
                holder.rlRightAudio.setVisibility(View.GONE);
                holder.rlRightLocation.setVisibility(View.GONE);
                holder.txtRightMessage.setVisibility(View.VISIBLE);
                // Resource id 0 clears any image left in this holder from an earlier bind.
                holder.imgRight.setImageResource(0);
                // Java escape sequences in the text are turned into real characters, e.g. the two
                // characters backslash and n become a line break.
                holder.txtRightMessage.setText(StringEscapeUtils.unescapeJava(decryptedString));
            }
            // The same instant is formatted with an Arabic or an English locale, so month names
            // and the AM/PM marker follow the app's language choice.
            if (preferenceHelper.isArabic()) {
                holder.txtRightDate.setText(dateTime.toString("MMM dd, yyyy", new Locale("ar")));
                // "hh:mm aa" is a 12-hour clock with a marker, so 14:05 shows as "02:05 PM" in
                // English.
                holder.txtRightTime.setText(dateTime.toString("hh:mm aa", new Locale("ar")));
            } else {
                holder.txtRightDate.setText(dateTime.toString("MMM dd, yyyy", new Locale("en")));
                holder.txtRightTime.setText(dateTime.toString("hh:mm aa", new Locale("en")));
            }
        } else {

            // The left-hand side mirrors the right: the other bubble is hidden and every left
            // panel is reset before one is chosen.
            holder.rlLeftChat.setVisibility(View.VISIBLE);
            holder.rlRightChat.setVisibility(View.GONE);

            holder.rlLeftImage.setVisibility(View.GONE);
            holder.txtLeftMessage.setVisibility(View.GONE);
            holder.rlLeftVideo.setVisibility(View.GONE);
            holder.rlLeftAudio.setVisibility(View.GONE);
            holder.rlLeftLocation.setVisibility(View.GONE);

            // As on the right, an attachment type that matches no branch leaves all left panels
            // hidden.
            if (chatEntity.isAttachment()) {
                if (chatEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.IMAGE.toString())) {
                    holder.txtLeftMessage.setText("");
                    holder.rlLeftImage.setVisibility(View.VISIBLE);
                    holder.txtLeftMessage.setVisibility(View.GONE);
                    holder.rlLeftVideo.setVisibility(View.GONE);
                    holder.rlLeftAudio.setVisibility(View.GONE);
                    holder.rlLeftLocation.setVisibility(View.GONE);
                    // This wheel is also hidden only by a completed load, so it stays visible
                    // after a failure, a cancel or blank text.
                    holder.progressBarImageLeft.setVisibility(View.VISIBLE);

                    if (!decryptedString.trim().isEmpty()) {
                        String encodedUrl = loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes());
                        // The loading callbacks capture the holder, and only onLoadingComplete
                        // acts, hiding the left wheel.
                        ImageLoader.getInstance().displayImage(encodedUrl, holder.imgLeft, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view1, Bitmap loadedImage) {
                                holder.progressBarImageLeft.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                    holder.imgLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap reports the full image URL rebuilt from the captured
                            // decrypted text.
                            onChatItemClickListener.onItemClicked(DataHelper.MessageType.IMAGE.toString(), loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes()));
                        }
                    });
                } else if (chatEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.VIDEO.toString())) {
                    String encodedUrl;

                    holder.txtLeftMessage.setText("");
                    holder.rlLeftImage.setVisibility(View.GONE);
                    holder.txtLeftMessage.setVisibility(View.GONE);
                    holder.rlLeftVideo.setVisibility(View.VISIBLE);
                    holder.rlLeftAudio.setVisibility(View.GONE);
                    holder.rlLeftLocation.setVisibility(View.GONE);

                    if (!decryptedString.trim().isEmpty()) {
                        // The thumbnail is loaded from the file URL plus "/thumb", while the tap
                        // below reports the URL without it.
                        encodedUrl = loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes()) + "/thumb";
                        ImageLoader.getInstance().displayImage(encodedUrl, holder.imgLeftVideo);
                    }

                    holder.imgLeftVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onChatItemClickListener.onItemClicked(DataHelper.MessageType.VIDEO.toString(), loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes()));
                        }
                    });
                } else if (chatEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.LOCATION.toString())) {

                    String encodedUrl;

                    holder.txtLeftMessage.setText("");
                    holder.rlLeftImage.setVisibility(View.GONE);
                    holder.txtLeftMessage.setVisibility(View.GONE);
                    holder.rlLeftVideo.setVisibility(View.GONE);
                    holder.rlLeftAudio.setVisibility(View.GONE);
                    holder.rlLeftLocation.setVisibility(View.VISIBLE);

                    if (!decryptedString.trim().isEmpty()) {
                        encodedUrl = loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes());
                        ImageLoader.getInstance().displayImage(encodedUrl, holder.imgLeftLocation);
                    }

                    holder.imgLeftLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap sends "latitude,longitude" from the entity rather than the
                            // file URL.
                            String coordinates = chatEntity.getLatitude() + "," + chatEntity.getLongitude();
                            onChatItemClickListener.onItemClicked(DataHelper.MessageType.LOCATION.toString(), coordinates);
                        }
                    });
                } else if (chatEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.AUDIO.toString())) {
                    String encodedUrl;

                    holder.txtLeftMessage.setText("");
                    holder.rlLeftImage.setVisibility(View.GONE);
                    holder.txtLeftMessage.setVisibility(View.GONE);
                    holder.rlLeftVideo.setVisibility(View.GONE);
                    holder.rlLeftLocation.setVisibility(View.GONE);
                    holder.rlLeftAudio.setVisibility(View.VISIBLE);

                    // Built without a blank check, then passed with the stored access token to the
                    // left-hand player.
                    encodedUrl = loadFilesURL + BaseEncoding.base16().lowerCase().encode(decryptedString.getBytes());
                    holder.audioPlayerLeft.a(encodedUrl, preferenceHelper.getAccessToken());
                }
            } else {
                // A plain text message shows only the left text view.
                holder.rlLeftImage.setVisibility(View.GONE);
                holder.txtLeftMessage.setVisibility(View.VISIBLE);
                holder.rlLeftVideo.setVisibility(View.GONE);
                holder.rlLeftAudio.setVisibility(View.GONE);
                holder.rlLeftLocation.setVisibility(View.GONE);
                holder.imgLeft.setImageResource(0);
                // Java escape sequences are turned into real characters before display.
                holder.txtLeftMessage.setText(StringEscapeUtils.unescapeJava(decryptedString));
            }
            // Date and time use the Arabic or English locale, the same choice as on the right
            // side.
            if (preferenceHelper.isArabic()) {
                holder.txtLeftDate.setText(dateTime.toString("MMM dd, yyyy", new Locale("ar")));
                holder.txtLeftTime.setText(dateTime.toString("hh:mm aa", new Locale("ar")));
            } else {
                holder.txtLeftDate.setText(dateTime.toString("MMM dd, yyyy", new Locale("en")));
                holder.txtLeftTime.setText(dateTime.toString("hh:mm aa", new Locale("en")));
            }
        }
    }

    /**
     * bindView casts view.getTag() to this ViewHolder, so the tag of each bound view must be the
     * object returned here.
     */
    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Holds both bubble sides of one row, each looked up once by id so later binds skip
     * findViewById.
     */
    private class ViewHolder extends BaseViewHolder {
        RelativeLayout rlRightChat, rlRightVideo, rlRightImage, rlLeftImage, rlLeftChat, rlLeftVideo, rlRightAudio, rlLeftAudio, rlRightLocation, rlLeftLocation;
        AnyTextView txtRightMessage, txtRightTime, txtRightDate, txtLeftMessage, txtLeftTime, txtLeftDate;
        RoundCornerImageView imgRight, imgRightVideo, imgRightLocation, imgLeft, imgLeftVideo, imgLeftLocation;
        AudioSenseiPlayerView audioPlayerRight, audioPlayerLeft;
        ProgressWheel progressBarImageRight, progressBarImageLeft;

        /**
         * Each cast throws ClassCastException if the layout's widget type differs, and a missing
         * id leaves that field null.
         */
        ViewHolder(View itemView) {
            rlRightChat = (RelativeLayout) itemView.findViewById(R.id.rlRightChat);
            rlRightVideo = (RelativeLayout) itemView.findViewById(R.id.rlRightVideo);
            rlRightImage = (RelativeLayout) itemView.findViewById(R.id.rlRightImage);
            rlLeftImage = (RelativeLayout) itemView.findViewById(R.id.rlLeftImage);
            rlLeftChat = (RelativeLayout) itemView.findViewById(R.id.rlLeftChat);
            rlLeftVideo = (RelativeLayout) itemView.findViewById(R.id.rlLeftVideo);
            rlRightAudio = (RelativeLayout) itemView.findViewById(R.id.rlRightAudio);
            rlLeftAudio = (RelativeLayout) itemView.findViewById(R.id.rlLeftAudio);
            rlRightLocation = (RelativeLayout) itemView.findViewById(R.id.rlRightLocation);
            rlLeftLocation = (RelativeLayout) itemView.findViewById(R.id.rlLeftLocation);

            txtRightMessage = (AnyTextView) itemView.findViewById(R.id.txtRightMessage);
            txtRightTime = (AnyTextView) itemView.findViewById(R.id.txtRightTime);
            txtRightDate = (AnyTextView) itemView.findViewById(R.id.txtRightDate);
            imgRight = (RoundCornerImageView) itemView.findViewById(R.id.imgRight);
            imgRightVideo = (RoundCornerImageView) itemView.findViewById(R.id.imgRightVideo);
            audioPlayerRight = (AudioSenseiPlayerView) itemView.findViewById(R.id.audioPlayerRight);
            imgRightLocation = (RoundCornerImageView) itemView.findViewById(R.id.imgRightLocation);
            progressBarImageRight = (ProgressWheel) itemView.findViewById(R.id.progressBarImageRight);

            txtLeftMessage = (AnyTextView) itemView.findViewById(R.id.txtLeftMessage);
            txtLeftTime = (AnyTextView) itemView.findViewById(R.id.txtLeftTime);
            txtLeftDate = (AnyTextView) itemView.findViewById(R.id.txtLeftDate);
            imgLeft = (RoundCornerImageView) itemView.findViewById(R.id.imgLeft);
            imgLeftVideo = (RoundCornerImageView) itemView.findViewById(R.id.imgLeftVideo);
            audioPlayerLeft = (AudioSenseiPlayerView) itemView.findViewById(R.id.audioPlayerLeft);
            imgLeftLocation = (RoundCornerImageView) itemView.findViewById(R.id.imgLeftLocation);
            progressBarImageLeft = (ProgressWheel) itemView.findViewById(R.id.progressBarImageLeft);
        }
    }
}
