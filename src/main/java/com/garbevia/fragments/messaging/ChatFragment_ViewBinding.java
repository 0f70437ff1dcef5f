/*
 * Connects the views of a ChatFragment layout to the fragment's fields and clears them again on
 * unbind. These are the message list, the text input, the send, voice and attach buttons, the
 * attachment pop-up with its photo, video and location options, and a full-screen click view. The
 * constructor stores target and fills each field from source. unbind may be called once; after it,
 * target is released and every field set here is null.
 */
package com.garbevia.fragments.messaging;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.SwipeRefreshLayout;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  /**
   * A missing id or a view of another class makes the matching lookup throw, and the quoted field
   * name is named in the error.
   */
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    target.chatListView = Utils.findRequiredViewAsType(source, R.id.chatListView, "field 'chatListView'", ListView.class);
    target.btnAttach = Utils.findRequiredViewAsType(source, R.id.btnAttach, "field 'btnAttach'", CustomButton.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", CustomButton.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", CustomButton.class);
    target.edtTxtChat = Utils.findRequiredViewAsType(source, R.id.edtTxtChat, "field 'edtTxtChat'", AnyEditTextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.rlPopUp = Utils.findRequiredViewAsType(source, R.id.rlPopUp, "field 'rlPopUp'", RelativeLayout.class);
    target.btnPhoto = Utils.findRequiredViewAsType(source, R.id.btnPhoto, "field 'btnPhoto'", AnyTextView.class);
    target.btnVideo = Utils.findRequiredViewAsType(source, R.id.btnVideo, "field 'btnVideo'", AnyTextView.class);
    target.btnLocation = Utils.findRequiredViewAsType(source, R.id.btnLocation, "field 'btnLocation'", AnyTextView.class);
    // This view is looked up as a plain View with no type check, and its field name differs from
    // its layout id.
    target.screenClickView = Utils.findRequiredView(source, R.id.dummyClickView, "field 'screenClickView'");
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatListView = null;
    target.btnAttach = null;
    target.btnVoice = null;
    target.btnSend = null;
    target.edtTxtChat = null;
    target.swipeRefresh = null;
    target.rlPopUp = null;
    target.btnPhoto = null;
    target.btnVideo = null;
    target.btnLocation = null;
    target.screenClickView = null;
  }
}
