/*
 * Binds one row of a vehicle list: a localized name with a fallback, the padded plate number, a
 * colored status label, a vehicle image loaded through Universal Image Loader, and the row,
 * location and playback controls. The three clickable views share one listener and carry the row
 * position as their tag. The user's profile and privileges from PreferenceHelper decide which
 * controls stay visible. The list size given to the constructor decides which row hides its
 * divider.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class VehicleBinder extends ViewBinder<VehicleEntity> {

	/**
	 * The row count is fixed at construction. Only the last row by this count hides its divider,
	 * and the totalCounts passed to bindView is not consulted.
	 */
	private int totalSize;
	private PreferenceHelper preferenceHelper;
	private View.OnClickListener listener;

	public VehicleBinder(int size, View.OnClickListener listener) {
		super(R.layout.list_item_vehicles);
		totalSize = size;
		this.listener = listener;
	}

	@Override
	public void bindView(final VehicleEntity model, int position, int totalCounts, View view, final Activity mContext) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		if (preferenceHelper == null) {
			preferenceHelper = new PreferenceHelper(mContext);
		}
		// The Arabic preference selects getNameCarAr, otherwise getNameCar. A name that is empty
		// after trimming falls back to the name_not_available string. Both getters are trimmed, so
		// they must not return null.
		String name = "";
		if (preferenceHelper.isArabic()) {
			if (!model.getNameCarAr().trim().equals("")) {
				name = model.getNameCarAr().trim();
			} else {
				name = mContext.getResources().getString(R.string.name_not_available);
			}
		} else {
			if (!model.getNameCar().trim().equals("")) {
				name = model.getNameCar().trim();
			} else {
				name = mContext.getResources().getString(R.string.name_not_available);
			}
		}

		holder.txtVehicleName.setText(name);
		// Pads the plate with one space on each side; for example, "ABC 123" becomes " ABC 123 ".
		String plateNumber = String.format(" %s ", model.getPlateNumber());
		holder.txtVehiclePlateNumber.setText(plateNumber);

		setTextColor(mContext, holder.txtStatus, model.getCid());
		// With a size of 5, the row at position 4 hides its divider and rows 0 to 3 show it.
		if (position == totalSize - 1)
			holder.viewDivider.setVisibility(View.INVISIBLE);
		else
			holder.viewDivider.setVisibility(View.VISIBLE);
		// All three views use the same listener, which can read the row index from the clicked
		// view's tag.
		holder.rlVehicleRow.setTag(position);
		holder.rlVehicleRow.setOnClickListener(listener);
		holder.btnLocation.setTag(position);
		holder.btnLocation.setOnClickListener(listener);
		holder.btnPlayBack.setTag(position);
		holder.btnPlayBack.setOnClickListener(listener);
		// When getUser() returns null, neither check holds and nothing is hidden. The playback
		// check below works the same way.
		if ((preferenceHelper.getUser() != null && preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) || (preferenceHelper.getUser() != null && !preferenceHelper.getUser().isLiveTrackingPrivileges())) {
			//for drivers or users without live tracking privileges hide live tracking button and status
			holder.btnLocation.setVisibility(View.GONE);
			holder.txtStatus.setVisibility(View.GONE);
			holder.txtLblStatus.setVisibility(View.GONE);
		}
		if (preferenceHelper.getUser() != null && !preferenceHelper.getUser().isPlaybackPrivileges()) {
			holder.btnPlayBack.setVisibility(View.GONE);
		}
		// With no image URL, no load starts and the placeholder shows. The image view is tagged
		// with the vehicle's image, so a load that ends after the recycled row was bound to another
		// vehicle leaves it alone.
		holder.imgUser.setTag(model.getVehicleImage());
		if (model.getVehicleImage() != null && !model.getVehicleImage().trim().isEmpty()) {
			// loadImage works asynchronously, so these callbacks may run after this row has been
			// rebound. onLoadingStarted sets the placeholder without checking the tag.
			ImageLoader.getInstance().loadImage(model.getVehicleImage(), new
					ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.imgUser.setImageResource(R.drawable.img_vehicle_place_holder);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason
								failReason) {
							if (imageUri.equals(holder.imgUser.getTag()))
								holder.imgUser.setImageResource(R.drawable.img_vehicle_place_holder);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap
								bitmap) {
							if (imageUri.equals(holder.imgUser.getTag()))
								holder.imgUser.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							if (imageUri.equals(holder.imgUser.getTag()))
								holder.imgUser.setImageResource(R.drawable.img_vehicle_place_holder);
						}
					});
		} else {
			holder.imgUser.setImageResource(R.drawable.img_vehicle_place_holder);
		}

	}

	@Override
	public BaseViewHolder createViewHolder(View view) {
		return new ViewHolder(view);
	}

	/**
	 * Sets the status text from StaticLanguageHelper and colors it by status code, building a new
	 * helper on each call. Codes "1" to "5" each get their own color, while "6" and any unknown
	 * code share no_comm. status must be non-null, since switching on a String dereferences it.
	 */
	private void setTextColor(Activity mContext, AnyTextView txtStatus, String status) {

		int color;
		StaticLanguageHelper helper = new StaticLanguageHelper(mContext);
		txtStatus.setText(helper.getVehicleStatus(status));
		switch (status) {
			case "1":
				color = mContext.getResources().getColor(R.color.moving);
				break;
			case "2":
				color = mContext.getResources().getColor(R.color.stopped);
				break;
			case "3":
				color = mContext.getResources().getColor(R.color.idle);
				break;
			case "4":
				color = mContext.getResources().getColor(R.color.long_stopped);
				break;
			case "5":
				color = mContext.getResources().getColor(R.color.inactive);
				break;
			case "6":
				color = mContext.getResources().getColor(R.color.no_comm);
				break;
			default:
				color = mContext.getResources().getColor(R.color.no_comm);
		}
		txtStatus.setTextColor(color);
	}

	private class ViewHolder extends ViewBinder.BaseViewHolder {
		CircleImageView imgUser;
		CustomButton btnLocation, btnPlayBack;
		AnyTextView txtVehicleName;
		AnyTextView txtVehiclePlateNumber;
		AnyTextView txtStatus, txtLblStatus;
		RelativeLayout rlVehicleRow;
		View viewDivider;

		/**
		 * Each child view is looked up once per row, so bindView makes no findViewById calls.
		 */
		ViewHolder(View view) {
			imgUser = (CircleImageView) view.findViewById(R.id.imgUser);
			btnLocation = (CustomButton) view.findViewById(R.id.btnLocation);
			btnPlayBack = (CustomButton) view.findViewById(R.id.btnPlayBack);
			txtVehicleName = (AnyTextView) view.findViewById(R.id.txtVehicleName);
			txtVehiclePlateNumber = (AnyTextView) view.findViewById(R.id.txtVehiclePlateNumber);
			txtStatus = (AnyTextView) view.findViewById(R.id.txtStatus);
			txtLblStatus = (AnyTextView) view.findViewById(R.id.txtLblStatus);
			rlVehicleRow = (RelativeLayout) view.findViewById(R.id.rlVehicleRow);
			viewDivider = view.findViewById(R.id.viewDivider);
		}
	}
}
