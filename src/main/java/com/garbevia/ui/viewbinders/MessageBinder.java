/*
 * Fills a conversation list row with the avatar, the contact name in the chosen language, the last
 * message time, an unread badge and a preview of the last message. bindView creates its preference
 * helper on first use and keeps it. For each row it reads the language, the stored AES key and IV,
 * and the current user from that helper. The preview is decrypted when keys are stored and
 * prefixed with a localized "you" when the current user sent it. For attachments the preview is
 * replaced by a label for the media type.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;

import com.garbevia.R;
import com.garbevia.Utilities.DataHelper;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.EncryptionHelper;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringEscapeUtils;

public class MessageBinder extends ViewBinder<ConversationEntity> {
    /**
     * Null until the first bindView creates it; reused for every later row.
     */
    private PreferenceHelper preferenceHelper;

    public MessageBinder() {
        super(R.layout.list_item_message);
    }

    @Override
    public void bindView(ConversationEntity item, int position, int viewType, View convertView, Activity activity) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(activity);
        // A non-blank logo containing "http" is loaded from that address by Universal Image
        // Loader. Null, blank or other values fall back to the placeholder.
        if (item.getUserLogo() != null && !item.getUserLogo().trim().isEmpty() && item.getUserLogo().contains("http"))
            ImageLoader.getInstance().displayImage(item.getUserLogo(), viewHolder.imgUser);
        else
            // fallback image: the user placeholder drawable, given by its resource id
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.img_user_place_holder, viewHolder.imgUser);
        String time = "";
        // Null, blank or "-1" (ignoring surrounding spaces) leave the time empty. Any other value
        // must parse as a long.
        if (item.getLastMessageTime() != null && !item.getLastMessageTime().trim().isEmpty() && !item.getLastMessageTime().trim().equalsIgnoreCase("-1")) {

            String language = "en";
            if (preferenceHelper.isArabic())
                language = "ar";
            time = DateTimeHelper.getEscapedTime(Long.valueOf(item.getLastMessageTime()), language);
        }
        String name = preferenceHelper.isArabic() ? item.getNameAr() : item.getName();
        viewHolder.txtMessageTime.setText(time);
        viewHolder.txtUserName.setText(name);
        // Any count other than exactly "0", such as "3", shows the badge with that text and
        // colours the time purple. "0" hides the badge with INVISIBLE, keeping its space, and
        // greys the time.
        if (!item.getUnreadCount().equalsIgnoreCase("0")) {
            viewHolder.txtMessageCount.setVisibility(View.VISIBLE);
            viewHolder.txtMessageCount.setText(item.getUnreadCount());
            viewHolder.txtMessageTime.setTextColor(activity.getResources().getColor(R.color.app_light_purple));
        } else {
            viewHolder.txtMessageCount.setVisibility(View.INVISIBLE);
            viewHolder.txtMessageTime.setTextColor(activity.getResources().getColor(R.color.light_grey));
        }

        if (item.getLastMessage() != null) {
            String lastMessage = item.getLastMessage();
            // Without stored keys the raw text becomes the preview. With them, the stored AES key
            // and IV are passed to the decrypt helper.
            if (preferenceHelper.getKeys() != null) {
                String secretKey = preferenceHelper.getKeys().getAesKey();
                String ivCode = preferenceHelper.getKeys().getAesIv();
                lastMessage = EncryptionHelper.decryptMessage(item.getLastMessage(), secretKey, ivCode);
            }

            String senderPrefix = "";
            // Sender and current user ids are compared ignoring case. A match prefixes the
            // localized "you" string and a space.
            if (item.getLastMessageSenderId().equalsIgnoreCase(preferenceHelper.getUser().getUserSystemId()))
                senderPrefix = activity.getResources().getString(R.string.you) + " ";

            // Text previews pass through unescapeJava, which turns Java escape sequences into
            // characters: for example, the characters \n become a newline.
            if (!item.getIsAttachment())
                viewHolder.txtRecentMessage.setText(senderPrefix + StringEscapeUtils.unescapeJava(lastMessage));
            else {
                // The label is chosen by matching the message type, ignoring case, against the
                // image, location, video and audio names. Any other type sets no preview text.
                if (item.getMessageType().equalsIgnoreCase(DataHelper.MessageType.IMAGE.toString()))
                    viewHolder.txtRecentMessage.setText(senderPrefix + activity.getResources().getString(R.string.photo));
                else if (item.getMessageType().equalsIgnoreCase(DataHelper.MessageType.LOCATION.toString()))
                    viewHolder.txtRecentMessage.setText(senderPrefix + activity.getResources().getString(R.string.location));
                else if (item.getMessageType().equalsIgnoreCase(DataHelper.MessageType.VIDEO.toString()))
                    viewHolder.txtRecentMessage.setText(senderPrefix + activity.getResources().getString(R.string.video));
                else if (item.getMessageType().equalsIgnoreCase(DataHelper.MessageType.AUDIO.toString()))
                    viewHolder.txtRecentMessage.setText(senderPrefix + activity.getResources().getString(R.string.audio));
            }
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private class ViewHolder extends BaseViewHolder {
        CircleImageView imgUser;
        AnyTextView txtUserName, txtRecentMessage, txtMessageTime, txtMessageCount;

        ViewHolder(View view) {
            imgUser = (CircleImageView) view.findViewById(R.id.imgUser);
            txtUserName = (AnyTextView) view.findViewById(R.id.txtUserName);
            txtRecentMessage = (AnyTextView) view.findViewById(R.id.txtRecentMessage);
            txtMessageTime = (AnyTextView) view.findViewById(R.id.txtMessageTime);
            txtMessageCount = (AnyTextView) view.findViewById(R.id.txtMessageCount);
        }
    }
}
