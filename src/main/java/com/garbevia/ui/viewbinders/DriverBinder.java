/*
 * Fills one driver list row with a photo, a name, a phone or organisation name, and a location
 * button, and wires the row and the button to one click listener with the row position as tag. The
 * name and organisation come from the Arabic or English fields, chosen by the language preference.
 * The location button shows only for users with both live-tracking and vehicle privileges when the
 * driver has a current vehicle, and never for a Driver profile. The photo loads asynchronously
 * through ImageLoader, and the view's tag guards against recycled rows.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.model.response.DriverEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DriverBinder extends ViewBinder<DriverEntity> {
    private PreferenceHelper preferenceHelper;
    /**
     * Item count given at construction; the row at totalSize - 1 hides its divider, so this must
     * match the list size.
     */
    private int totalSize;
    /**
     * Shared by the row and the location button, and both are tagged with the row position before
     * it is attached.
     */
    private View.OnClickListener listener;

    public DriverBinder(int totalSize, View.OnClickListener listener) {
        super(R.layout.list_item_drivers);
        this.totalSize = totalSize;
        this.listener = listener;
    }

    @Override
    public void bindView(DriverEntity data, int position, int viewTypeCount, View view, Activity activity) {
        ViewHolder holder = (ViewHolder) view.getTag();

        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(activity);

        String driverName = "";
        String mobileOrCity = "";
        if (preferenceHelper.isArabic()) {
            // A name that is empty after trimming falls back to name_not_available; getFullNameAr,
            // getFullName and getOrganizationLevelData must not return null.
            driverName = !data.getFullNameAr().trim().equals("") ? data.getFullNameAr().trim() : activity.getResources().getString(R.string.name_not_available);
            mobileOrCity = data.getOrganizationLevelData().getNameAr();
        } else {
            driverName = !data.getFullName().trim().equals("") ? data.getFullName().trim() : activity.getResources().getString(R.string.name_not_available);
            mobileOrCity = data.getOrganizationLevelData().getName();
        }

        holder.txtDriverName.setText(driverName);

        // With no phone number, the organisation name moves into the mobile line and the city line
        // is hidden. With a phone number, the phone goes in the mobile line and the organisation
        // name in the city line, whose text is set below in both cases.
        if (data.getPhoneNumber().isEmpty()){
            holder.txtCity.setVisibility(View.GONE);
            holder.txtMobileNumber.setText(mobileOrCity);
        } else {
            holder.txtCity.setVisibility(View.VISIBLE);
            holder.txtMobileNumber.setText(data.getPhoneNumber());
        }

        holder.txtCity.setText(mobileOrCity);

        // INVISIBLE keeps the divider's space in the layout; with totalSize 5, only position 4
        // hides its divider.
        if (position == totalSize - 1)
            holder.viewDivider.setVisibility(View.INVISIBLE);
        else
            holder.viewDivider.setVisibility(View.VISIBLE);

        // The tag carries the position to the shared listener.
        holder.rlDriverRow.setTag(position);
        holder.rlDriverRow.setOnClickListener(listener);

        // Both privileges are required, and the button then shows only when the driver's current
        // vehicle id is non-blank after trimming.
        if (preferenceHelper.getUser() != null && (preferenceHelper.getUser().isLiveTrackingPrivileges() && preferenceHelper.getUser().isVehiclePrivileges())) {
            holder.btnLocation.setTag(position);
            holder.btnLocation.setOnClickListener(listener);
            holder.btnLocation.setVisibility(View.VISIBLE);
            if (!data.getCurrentVehicleSystemId().trim().isEmpty()) {
                holder.btnLocation.setVisibility(View.VISIBLE);
            } else {
                holder.btnLocation.setVisibility(View.GONE);
            }
        } else {
            holder.btnLocation.setVisibility(View.GONE);
        }

        // Runs after the privilege check, so a user whose profile type is Driver, in any letter
        // case, never sees the button.
        if (preferenceHelper.getUser() != null && (preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver"))) {
            holder.btnLocation.setVisibility(View.GONE);
        }

        // A null or blank image shows the placeholder. Otherwise the placeholder shows while
        // loading and on failure or cancel, and the loaded bitmap replaces it on completion. The
        // image view is tagged with the driver's image, so a load that ends after the recycled row
        // was bound to another driver leaves it alone.
        holder.imgUser.setTag(data.getDriverImage());
        if (data.getDriverImage() != null && !data.getDriverImage().trim().isEmpty()) {
            // loadImage does not set the view itself; the listener below places the placeholder or
            // the bitmap.
            ImageLoader.getInstance().loadImage(data.getDriverImage(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.imgUser.setImageResource(R.drawable.img_user_place_holder);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (imageUri.equals(holder.imgUser.getTag()))
                        holder.imgUser.setImageResource(R.drawable.img_user_place_holder);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(holder.imgUser.getTag()))
                        holder.imgUser.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (imageUri.equals(holder.imgUser.getTag()))
                        holder.imgUser.setImageResource(R.drawable.img_user_place_holder);
                }
            });
        } else {
            holder.imgUser.setImageResource(R.drawable.img_user_place_holder);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // Returns the row holder whose child views bindView reads back from the view's tag.
        return new ViewHolder(view);
    }

    private class ViewHolder extends BaseViewHolder {
        CircleImageView imgUser;
        CustomButton btnLocation;
        AnyTextView txtDriverName;
        AnyTextView txtMobileNumber;
        AnyTextView txtCity;
        RelativeLayout rlDriverRow;
        View viewDivider;

        ViewHolder(View view) {
            imgUser = view.findViewById(R.id.imgUser);
            btnLocation = view.findViewById(R.id.btnLocation);
            txtDriverName = view.findViewById(R.id.txtDriverName);
            txtMobileNumber = view.findViewById(R.id.txtMobileNumber);
            txtCity = view.findViewById(R.id.txtCity);
            rlDriverRow = view.findViewById(R.id.rlDriverRow);
            viewDivider = view.findViewById(R.id.viewDivider);
        }
    }
}
