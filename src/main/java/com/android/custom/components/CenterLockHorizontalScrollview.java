/*
 * Holds one horizontal LinearLayout filled with one view per adapter item, rebuilt in full by
 * notifyMe. mSelected marks the selected item; select updates the views' selected state and
 * scrolls that item to the middle. setSelection reports to onItemSelected and a tap reports to
 * onItemClick. setAdapter must be called before notifyMe, setSelection or any tap, because they
 * all read mAdapter.
 */
package com.android.custom.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal strip with one view per adapter item. The selected item is scrolled to the centre;
 * selections and taps are reported to the OnItemSelectedListener.
 */
public class CenterLockHorizontalScrollview extends HorizontalScrollView {

	public interface OnItemSelectedListener {
		void onItemSelected(ListAdapter adapter, int position);

		void onItemClick(ListAdapter adapter, int position);
	}

	private LinearLayout mItems;
	private ListAdapter mAdapter;
	private OnItemSelectedListener mListener;
	/**
	 * -1 means no item is selected. The value survives notifyMe, which selects the same index in
	 * the new views.
	 */
	private int mSelected = -1;
	/**
	 * When true, a tap on an item the adapter marks disabled is dropped, with no selection and no
	 * callback.
	 */
	private boolean mCheckDisable;

	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mItems = new LinearLayout(context);
		mItems.setGravity(Gravity.CENTER_VERTICAL);
		addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(Context context, ListAdapter adapter) {
		mAdapter = adapter;
		notifyMe();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/** When set, a tap on a disabled item is ignored. */
	public void setCheckDisable(boolean checkDisable) {
		mCheckDisable = checkDisable;
	}

	/** Rebuilds the item views after the adapter changed. */
	public void notifyMe() {
		mItems.removeAllViews();
		// Every view is made fresh with a null convertView. Old views are not reused.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View item = mAdapter.getView(i, null, mItems);
			item.setSelected(i == mSelected);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCheckDisable && !mAdapter.isEnabled(position)) {
						return;
					}
					select(position);
					if (mListener != null) {
						mListener.onItemClick(mAdapter, position);
					}
				}
			});
			mItems.addView(item);
		}
	}

	public int getSelectedItemPosition() {
		return mSelected;
	}

	public void setSelection(int position) {
		select(position);
		// The listener hears every call, even for a position outside the items, where nothing ends
		// up selected.
		if (mListener != null) {
			mListener.onItemSelected(mAdapter, position);
		}
	}

	private void select(int position) {
		// If the item count no longer matches the adapter, the views are rebuilt first so the
		// index points at the right child.
		if (mItems.getChildCount() != mAdapter.getCount()) {
			notifyMe();
		}
		if (mSelected >= 0 && mSelected < mItems.getChildCount()) {
			mItems.getChildAt(mSelected).setSelected(false);
		}
		// An out-of-range position is still stored, so getSelectedItemPosition returns it, but no
		// view is marked.
		mSelected = position;
		if (position < 0 || position >= mItems.getChildCount()) {
			return;
		}
		final View item = mItems.getChildAt(position);
		item.setSelected(true);
		// The scroll is posted so it runs after layout, when the item's left and width are known.
		post(new Runnable() {
			@Override
			public void run() {
				// This puts the item's centre at the strip's centre. For a left of 300, a width of
				// 100 and a strip of 400, it scrolls to 150.
				smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
			}
		});
	}
}
