/*
 * Binds a list of HauntsListData records to list rows that each show a title, street line, city
 * line, phone, a 1-based number and an image. additems keeps a copy of the records for the row
 * text and hands the caller's list to the ImageDownloading helper through an ImageWorkerAdapter,
 * so a row position also serves as an image index. getView fills the text from getItem and asks
 * the helper to load the image for the same position, with a stock drawable put in when no bitmap
 * comes back.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.fragments.provider.haunts.HauntsListData;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageDataAdapter extends BaseAdapter {

	// This class is specific to Image Data
	private ImageDownloading mDownloading;
	private Context mContext;
	private LayoutInflater mInflater;
	public List<HauntsListData> mDataArray = new ArrayList<HauntsListData>();
	

	public ImageDataAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be a FragmentActivity; any other Context fails this cast with a
		// ClassCastException.
		mDownloading = new ImageDownloading((FragmentActivity) mContext);
	}

	public void additems(List<HauntsListData> mData) {

		// Row data comes from this copy, but setImageAdapter receives the original list, so row
		// and image indexes refer to the same records only while the caller leaves its list
		// unchanged.
		mDataArray = new ArrayList<HauntsListData>(mData);
		setImageAdapter(mData);
		notifyDataSetChanged();
	}

	public void clear() {

		// Only the row list is emptied; the image adapter installed by the last additems still
		// reports the old list's size and images.
		mDataArray.clear();
		notifyDataSetChanged();
	}

	public void setImageAdapter(final List<HauntsListData> mList) {
		mDownloading.setImageUrlAdapter(new ImageWorker.ImageWorkerAdapter() {

			@Override
			public int getSize() {
				return mList.size();
			}

			@Override
			public Object getItem(int num) {
				// Index num is a row position, the same value getView passes to loadImage.
				return mList.get(num).getImage();
			}
		});

	}

	@Override
	public int getCount() {
		return mDataArray.size();
	}

	@Override
	public HauntsListData getItem(final int position) {
		return mDataArray.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_cell, null);
		}

		ImageView imgRD = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.imgRouteDetailsHorizontal);

		TextView txtImageName = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txtImageName);
		TextView imgPin = ViewUtils.ViewHolderPattern.get(convertView, R.id.imgPin);
		TextView txtStreetName = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txtStreetName);
		TextView txtcityName = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txtcityName);
		TextView txtPhone = ViewUtils.ViewHolderPattern.get(convertView, R.id.txtPhone);

		txtImageName.setText(getItem(position).getListingTitle());

		// Joins the two address lines with ", ", e.g. "Main St" and "Suite 2" give "Main St, Suite
		// 2".
		final String street = new StringBuilder().append(getItem(position)
				.getAddress1()).append(", ")
				.append(getItem(position).getAddress2()).toString();
		txtStreetName.setText(street);

		// City, state and zip are joined as e.g. "C, S  Z", with two spaces before the zip.
		final String city = new StringBuilder()
				.append(getItem(position).getCity()).append(", ")
				.append(getItem(position).getState()).append("  ")
				.append(getItem(position).getZipcode()).toString();
		txtcityName.setText(city);

		final String phone = getItem(position).getPhone();
		// getPhone() must not return null; a value such as "123" is shown as "123 PHONE", and an
		// empty one clears any text left in a recycled row.
		if (phone.length() > 0) {
			txtPhone.setText(new StringBuilder().append(phone)
					.append(" PHONE").toString());
		} else {
			txtPhone.setText("");
		}
		// Row numbers start at 1, so position 0 shows "1".
		imgPin.setText((position + 1) + "");
		txtImageName.setText(getItem(position).getTitle());
		mDownloading.loadImage(position, imgRD);

		// set the fallback image used when no bitmap could be loaded
		mDownloading.setFallBackImage(new ImageWorker.ImageFallBack() {
			@Override
			public void imageCallback(final Bitmap bmp, final ImageView v) {

				// Only puts in the placeholder when no bitmap came back; a non-null bitmap is not
				// touched here.
				if (v != null) {

					if (bmp == null) {
						// implementing fall back
						v.setImageResource(R.drawable.no_image_android_th);
					}
				}
			}

		});
		return convertView;

	}
}
