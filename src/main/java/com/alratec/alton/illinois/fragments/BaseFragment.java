/*
 * Each screen's layout may hold a progressbar and a layout_response_message view.
 * onActivityCreated looks both up and starts in the loading state only when both exist. After
 * that, showLoading, hideLoading and the showError variants switch between them and catch the
 * NullPointerException that an absent view raises. onResume pushes the title field into the host
 * activity's txtTitle, so subclasses must set title before then. AddMe works on the child manager
 * of the outermost ancestor fragment, while onBackPressed pops this fragment's own child back
 * stack.
 */
package com.alratec.alton.illinois.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.alratec.alton.illinois.BaseActivity;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.TabsActivity;
import com.alratec.alton.illinois.baseapp.MyVolley;

/**
 * Base for the app's fragments. It provides the shared progress and error views, the title label,
 * child-fragment navigation, and cancelling the requests it tagged with itself on destroy.
 */
@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	/**
	 * When true, setLabel shows the title upper-cased; subclasses can clear it to keep the
	 * original casing.
	 */
	protected boolean isUpper = true;

	/**
	 * Taken from MyVolley in onCreate. onDestroy cancels a request only when its tag is this exact
	 * fragment instance.
	 */
	protected RequestQueue requestQueue;
	/**
	 * Null until onActivityCreated, and it stays null when the layout lacks the id.
	 */
	protected View progressbar;
	protected View error_layout;

	/**
	 * Pops only when more than one entry is on the child back stack, so the first child always
	 * stays. For example, a count of 2 pops to 1 and returns true, while a count of 1 or 0 returns
	 * false and leaves the back press to the caller.
	 */
	public boolean onBackPressed() {
		if (getChildFragmentManager().getBackStackEntryCount() > 1) {
			getChildFragmentManager().popBackStack();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Climbs getParentFragment recursively until a fragment has no parent, then returns that
	 * fragment's child manager. For A hosting B hosting C, getParentFrag(C) returns A's child
	 * manager.
	 */
	public FragmentManager getParentFrag(Fragment frag) {
		Fragment f = frag.getParentFragment();
		return f != null ? getParentFrag(f) : frag.getChildFragmentManager();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the shared title view shows this fragment's title again after
		// another screen changed it.
		setLabel(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Duration of the platform's short animation, in milliseconds, used for the cross-fade.
		mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		requestQueue = MyVolley.getRequestQueue();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreate because getView() only returns the layout once
		// onCreateView has built it.
		progressbar = getView().findViewById(R.id.progressbar);
		error_layout = getView().findViewById(R.id.layout_response_message);
		// Requiring both views means fragments without them never reach showLoading, so the
		// TabsActivity checkbox is left untouched.
		if (progressbar != null && error_layout != null) {
			showLoading();
		}

	}

	/**
	 * Replaces the content of child_container in the top-level ancestor and records an unnamed
	 * back-stack entry. commitAllowingStateLoss lets the commit run even after the state is saved,
	 * but such a change is not restored.
	 */
	protected void AddMe(Fragment mDetails) {
		getParentFrag(this).beginTransaction()
				.replace(R.id.child_container, mDetails).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	/**
	 * Read by setLabel in onResume. A null or empty value leaves the title view as it was.
	 */
	protected String title;

	protected void setLabel(String title) {
		try {
			// Any failure is caught and only printed, for example a host that is not a
			// BaseActivity or a missing txtTitle.
			if (!TextUtils.isEmpty(title)) {
				TextView text = (TextView) getBaseActivity().findViewById(
						R.id.txtTitle);
				// A TextView must be selected before a marquee ellipsize can scroll long titles.
				text.setSelected(true);
				text.setText(isUpper ? title.toUpperCase() : title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The host must be a BaseActivity, because the cast is not guarded.
	 */
	public void toast(String message) {
		Toast.makeText(((BaseActivity) getActivity()), message,
				Toast.LENGTH_SHORT).show();
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uses the window token of the currently focused view. With nothing focused, getCurrentFocus
	 * returns null, the exception is swallowed and the call does nothing.
	 */
	public void dismissSoftKeyBoard() {

		try {
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

	}

    /**
     * Uses the given view's token, so it does not depend on focus. Flags of 0 also close a
     * keyboard shown with SHOW_FORCED, which HIDE_NOT_ALWAYS leaves open.
     */
    public void dismissSoftKeyBoard(View edit) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(edit
                    .getWindowToken(), 0);
        } catch (Exception e) {
        }

    }
		
    /**
     * Ignores any context that is not an Activity. There is no catch here, so a null from
     * getCurrentFocus throws to the caller.
     */
    public static void hideKeyboard(Context mContext) {
		if (mContext instanceof Activity) {
			InputMethodManager inputMethodManager = (InputMethodManager) mContext
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(((Activity) mContext)
					.getCurrentFocus().getWindowToken(), 0);
		}
	}

	protected void showLoading() {
        try {
            // When the host is a TabsActivity, its checkbox is checked and disabled while loading,
            // and hideLoading enables it again. With any other host the cast fails and the failure
            // is ignored.
            CheckBox mCheckBox = ((TabsActivity) getActivity()).mcheckBox;
            mCheckBox.setChecked(true);
            mCheckBox.setEnabled(false);
        } catch (Exception e) {

        }

		try {
			progressbar.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only re-enables the checkbox and leaves its checked state as it is. Both panels are hidden
	 * so the content shows.
	 */
	protected void hideLoading() {
        try {
            ((TabsActivity) getActivity()).mcheckBox.setEnabled(true);
        } catch (Exception e) {
        }
		try {
			progressbar.setVisibility(View.GONE);
			error_layout.setVisibility(View.GONE);

		} catch (NullPointerException e) {
		}
	}


	/**
	 * Shows the error panel with whatever text response_message already holds.
	 */
	protected void showError() {
		try {
			progressbar.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);

		} catch (NullPointerException e) {
		}
	}

	/**
	 * Only a NetworkError replaces the text with the no-connection string. The text is set before
	 * the panels switch, so a missing response_message also skips the switch.
	 */
	protected void showError(VolleyError error) {
		try {
			if (error instanceof NetworkError) {
				((TextView) getView().findViewById(R.id.response_message))
						.setText(R.string.no_internet_connection_please_try_after_some_time);
			}
			progressbar.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);

		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (requestQueue != null) {
			// Only the requests this fragment tagged with itself are cancelled; other screens'
			// requests in the shared queue go on.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					// Compares identity, so only requests tagged with this very instance are
					// cancelled.
					return request.getTag() == BaseFragment.this;
				}
			});
		}
	}

	/**
	 * Here the panels switch before the text is set, so a missing response_message still leaves
	 * the error panel visible.
	 */
	protected void showError(String message) {
		try {
			progressbar.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
			TextView errorText = (TextView) getView().findViewById(
					R.id.response_message);
			errorText.setText(message);

		} catch (NullPointerException e) {
		}
	}

	/**
	 * Cross-fades between mContentView and mLoadingView. Both must be assigned and
	 * mShortAnimationDuration set by onCreate before this runs.
	 */
	private void showContentOrLoadingIndicator(boolean contentLoaded) {
		// Decide which view to hide and which to show.
		final View showView = contentLoaded ? mContentView : mLoadingView;
		final View hideView = contentLoaded ? mLoadingView : mContentView;

		// Set the "show" view to 0% opacity but visible, so that it is visible
		// (but fully transparent) during the animation.
		showView.setAlpha(0f);
		showView.setVisibility(View.VISIBLE);

		// Animate the "show" view to 100% opacity, and clear any animation
		// listener set on the view.
		showView.animate().alpha(1f).setDuration(mShortAnimationDuration)
				.setListener(null);

		// Animate the "hide" view to 0% opacity. After the animation ends, set
		// its visibility to GONE.
		hideView.animate().alpha(0f).setDuration(mShortAnimationDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						hideView.setVisibility(View.GONE);
					}
				});
	}

	protected int mShortAnimationDuration;
	protected View mLoadingView;
	protected View mContentView;
	protected boolean mContentLoaded;

}
