/*
 * Fills the fifteen view fields of a DispatchInformationFragment from its inflated layout and
 * empties them on unbind. The constructor looks up each id in source and stores the view in the
 * matching field. unbind nulls the same fields and can run only once per binder, since it clears
 * its own target first.
 */
package com.garbevia.fragments.dispatch;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;

public class DispatchInformationFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind; that null marks the binding as
   * released.
   */
  private DispatchInformationFragment target;

  /**
   * source must contain all fifteen ids. findRequiredViewAsType throws on the first missing or
   * mismatched one and names the field from its quoted description, with the earlier fields
   * already assigned.
   */
  public DispatchInformationFragment_ViewBinding(DispatchInformationFragment target,
      View source) {
    this.target = target;

    target.txtAssignmentName = Utils.findRequiredViewAsType(source, R.id.txtAssignmentName, "field 'txtAssignmentName'", AnyTextView.class);
    // btnAccept is requested as a plain Button, while btnNavigation and btnMapToggle are requested
    // as CustomButton. Each layout element must therefore be an instance of the class asked for
    // here.
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.btnNavigation = Utils.findRequiredViewAsType(source, R.id.btnNavigation, "field 'btnNavigation'", CustomButton.class);
    target.txtStartNavigation = Utils.findRequiredViewAsType(source, R.id.txtStartNavigation, "field 'txtStartNavigation'", AnyTextView.class);
    target.rlButtons = Utils.findRequiredViewAsType(source, R.id.rlButtons, "field 'rlButtons'", RelativeLayout.class);
    target.txtLocationTo = Utils.findRequiredViewAsType(source, R.id.txtLocationTo, "field 'txtLocationTo'", AnyTextView.class);
    target.txtLocationFrom = Utils.findRequiredViewAsType(source, R.id.txtLocationFrom, "field 'txtLocationFrom'", AnyTextView.class);
    target.txtCallerName = Utils.findRequiredViewAsType(source, R.id.txtCallerName, "field 'txtCallerName'", AnyTextView.class);
    target.txtMobileNumber = Utils.findRequiredViewAsType(source, R.id.txtMobileNumber, "field 'txtMobileNumber'", AnyTextView.class);
    target.txtTotalDistance = Utils.findRequiredViewAsType(source, R.id.txtTotalDistance, "field 'txtTotalDistance'", AnyTextView.class);
    target.txtCaseLevel = Utils.findRequiredViewAsType(source, R.id.txtCaseLevel, "field 'txtCaseLevel'", AnyTextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", AnyTextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", AnyTextView.class);
    target.txtScheduledDate = Utils.findRequiredViewAsType(source, R.id.txtScheduledDate, "field 'txtScheduledDate'", AnyTextView.class);
    target.btnMapToggle = Utils.findRequiredViewAsType(source, R.id.btnMapToggle, "field 'btnMapToggle'", CustomButton.class);
  }

  @Override
  public void unbind() {
    DispatchInformationFragment target = this.target;
    // A repeated unbind throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the order they were bound, and this class reads none of them
    // afterwards.
    target.txtAssignmentName = null;
    target.btnAccept = null;
    target.btnNavigation = null;
    target.txtStartNavigation = null;
    target.rlButtons = null;
    target.txtLocationTo = null;
    target.txtLocationFrom = null;
    target.txtCallerName = null;
    target.txtMobileNumber = null;
    target.txtTotalDistance = null;
    target.txtCaseLevel = null;
    target.txtStatus = null;
    target.txtDescription = null;
    target.txtScheduledDate = null;
    target.btnMapToggle = null;
  }
}
