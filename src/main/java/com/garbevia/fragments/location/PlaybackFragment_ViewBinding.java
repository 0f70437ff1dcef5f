/*
 * Connects the views of a PlaybackFragment layout to the fragment's fields and later disconnects
 * them, through Butter Knife's Unbinder. The constructor looks up each view by id in source and
 * stores it on target. unbind clears those same fields, so the fragment holds no views once its
 * layout is gone, and it must be called only once after construction.
 */
package com.garbevia.fragments.location;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.TimeLineBar;

public class PlaybackFragment_ViewBinding implements Unbinder {
  private PlaybackFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the given class. The
   * quoted field name appears in that error.
   */
  public PlaybackFragment_ViewBinding(PlaybackFragment target, View source) {
    this.target = target;

    target.btnMapToggle = Utils.findRequiredViewAsType(source, R.id.btnMapToggle, "field 'btnMapToggle'", CustomButton.class);
    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btnPlayPause, "field 'btnPlayPause'", CustomButton.class);
    target.btnPlaySpeed = Utils.findRequiredViewAsType(source, R.id.btnPlaySpeed, "field 'btnPlaySpeed'", AnyTextView.class);
    target.txtDateTime = Utils.findRequiredViewAsType(source, R.id.txtDateTime, "field 'txtDateTime'", AnyTextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", AnyTextView.class);
    target.txtVehicleName = Utils.findRequiredViewAsType(source, R.id.txtVehicleName, "field 'txtVehicleName'", AnyTextView.class);
    target.btnDateTime = Utils.findRequiredViewAsType(source, R.id.btnDateTime, "field 'btnDateTime'", RelativeLayout.class);
    target.timeLineBar = Utils.findRequiredViewAsType(source, R.id.timeLineBar, "field 'timeLineBar'", TimeLineBar.class);
  }

  @Override
  public void unbind() {
    PlaybackFragment target = this.target;
    // Because target is cleared first, a second unbind fails at once instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMapToggle = null;
    target.btnPlayPause = null;
    target.btnPlaySpeed = null;
    target.txtDateTime = null;
    target.txtTime = null;
    target.txtVehicleName = null;
    target.btnDateTime = null;
    target.timeLineBar = null;
  }
}
