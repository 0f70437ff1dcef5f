/*
 * Looks up each of MessageFragment's bound views by id inside the view it was given and casts it
 * to the field's type. The target is kept so that unbind() clears the same fields later.
 */
package com.garbevia.fragments.messaging;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.SwipeRefreshLayout;

/**
 * Fills the fragment's five view fields from the layout; unbind() nulls them again.
 */
public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * source is the root view passed to ButterKnife.bind, so each id must be found inside it. The
   * quoted field name labels the error if a lookup fails.
   */
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.messageListView = Utils.findRequiredViewAsType(source, R.id.messageListView, "field 'messageListView'", ListView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", AnyTextView.class);
    target.edtTxtSearch = Utils.findRequiredViewAsType(source, R.id.edtTxtSearch, "field 'edtTxtSearch'", AnyEditTextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.btnNewMessage = Utils.findRequiredViewAsType(source, R.id.btnNewMessage, "field 'btnNewMessage'", CustomButton.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled.
    MessageFragment target = this.target;
    // target is cleared before the fields, so calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the fragment's view fields are null until it is bound again.
    target.messageListView = null;
    target.txtEmpty = null;
    target.edtTxtSearch = null;
    target.swipeRefresh = null;
    target.btnNewMessage = null;
  }
}
