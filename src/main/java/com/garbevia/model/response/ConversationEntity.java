/*
 * A summary mapped by Gson for one conversation: last message, sender and recipient ids and names,
 * unread count and logo. Getters turn null strings into empty ones, and the getters for Arabic
 * names fall back to the default names when blank. The fields name and nameAr are filled from the
 * JSON keys recipientName and recipientNameAr, so getName is the recipient's name.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConversationEntity {
    @Expose
    @SerializedName("lastMessage")
    private String lastMessage;
    @Expose
    @SerializedName("lastMessageSenderId")
    private String lastMessageSenderId;
    @Expose
    @SerializedName("lastMessageTime")
    private String lastMessageTime;
    @Expose
    @SerializedName("messageType")
    private String messageType;
    @Expose
    @SerializedName("recipientName")
    private String name;
    @Expose
    @SerializedName("recipientNameAr")
    private String nameAr;
    @Expose
    @SerializedName("recipientId")
    private String recipientId;
    @Expose
    @SerializedName("senderId")
    private String senderId;
    @Expose
    @SerializedName("senderName")
    private String senderName;
    @Expose
    @SerializedName("senderNameAr")
    private String senderNameAr;
    @Expose
    @SerializedName("unreadCount")
    private String unreadCount;
    @Expose
    @SerializedName("userLogo")
    private String userLogo;

    /**
     * Matches, ignoring case, against four fixed types. Any other value, including the empty
     * string from a null type, is not an attachment.
     */
    public boolean getIsAttachment() {
        return getMessageType( ).equalsIgnoreCase( "LOCATION" ) ||
                getMessageType( ).equalsIgnoreCase( "IMAGE" ) ||
                getMessageType( ).equalsIgnoreCase( "AUDIO" ) ||
                getMessageType( ).equalsIgnoreCase( "VIDEO" );
    }

    public String getLastMessage() {
        return lastMessage == null ? "" : lastMessage;
    }

    public String getLastMessageSenderId() {
        return lastMessageSenderId == null ? "" : lastMessageSenderId;
    }

    public String getLastMessageTime() {
        return lastMessageTime == null ? "" : lastMessageTime;
    }

    public String getMessageType() {
        return messageType == null ? "" : messageType;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getNameAr() {
        return (nameAr == null || nameAr.trim( ).isEmpty( )) ? getName( ) : nameAr;
    }

    public String getRecipientId() {
        return recipientId == null ? "" : recipientId;
    }

    public String getSenderId() {
        return senderId == null ? "" : senderId;
    }

    public String getSenderName() {
        return senderName == null ? "" : senderName;
    }

    /**
     * Falls back to getSenderName when senderNameAr is null or blank, and that in turn yields an
     * empty string for null.
     */
    public String getSenderNameAr() {
        return (senderNameAr == null || senderNameAr.trim( ).isEmpty( )) ? getSenderName( ) : senderNameAr;
    }

    /**
     * Null gives "0", values above 99 are capped, so "150" becomes "99+", and anything else is
     * returned unchanged. A non-integer string throws NumberFormatException from Integer.valueOf.
     */
    public String getUnreadCount() {
        if ( unreadCount == null ) {
            return "0";
        } else if ( Integer.valueOf( unreadCount ) > 99 ) {
            return "99+";
        }
        return unreadCount;
    }

    public String getUserLogo() {
        return userLogo == null ? "" : userLogo;
    }
}
