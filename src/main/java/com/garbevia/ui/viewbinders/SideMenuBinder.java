/*
 * Binds a side menu row, showing the entity's image as the icon and its name as the title.
 * createViewHolder finds both views once, and bindView casts the view's tag back to that holder.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garbevia.R;
import com.garbevia.model.response.SideMenuEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

public class SideMenuBinder extends ViewBinder<SideMenuEntity> {

	public SideMenuBinder() {
		super(R.layout.list_item_side_menu);
	}

	@Override
	public void bindView(SideMenuEntity model, int position, int totalCounts, View view, Activity mContext) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// getImage() is used as a drawable resource id, not as a URL or path.
		holder.imgIcon.setImageResource(model.getImage());
		holder.txtTitle.setText(model.getName());
	}

	@Override
	public BaseViewHolder createViewHolder(View view) {
		return new ViewHolder(view);
	}

	private class ViewHolder extends ViewBinder.BaseViewHolder {
		ImageView imgIcon;
		AnyTextView txtTitle;

		ViewHolder(View view) {
			imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			txtTitle = (AnyTextView) view.findViewById(R.id.txtTitle);
		}
	}
}
