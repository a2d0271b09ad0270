/*
 * Hosts six tabs in a FragmentTabHost, each a FragTabAttacher told which section to show through
 * the "tabTab" argument. It opens on the tab given by the "tabIndex" extra, and the tab bar starts
 * hidden. A checkbox shows or hides the bar, and the sixth tab's indicator is always hidden. Back
 * presses and activity results go to the fragment of the current tab, which must be a
 * BaseFragment. The home button defers to a registered listener, and the share button sends a
 * broadcast.
 */
package com.alratec.alton.illinois;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alratec.alton.illinois.fragments.BaseFragment;
import com.alratec.alton.illinois.fragments.FragTabAttacher;
import com.alratec.alton.illinois.utils.ViewUtils;

public class TabsActivity extends BaseActivity implements TabHost.OnTabChangeListener {
	/**
	 * Action of the broadcast sent by the share button; receivers must register for this same
	 * string.
	 */
	public static String SHARE_UPDATE_ACTION = "share";
	protected FragmentTabHost mTabHost;
	protected View mHomeView;
	protected View mAboutView;
	protected View mConnectView;
	protected View mEventView;
	protected View mRoutesView;
	/**
	 * Per-app heap limit in megabytes, stored statically in onCreate for other code to read.
	 */
	public static int sMemoryClass;
	public CheckBox mcheckBox;
	public boolean isTabChecked;

	private int mCurrentTab;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.botom_tab);
		ActivityManager mgr = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		sMemoryClass = mgr.getMemoryClass();
		// Defaults to 0 (ABOUT) when the extra is missing; HomeActivity sends 0 to 5.
		mCurrentTab = getIntent().getIntExtra("tabIndex", 0);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.framentFrame);

		// Each spec name doubles as the fragment tag, which onBackPressed and onActivityResult use
		// to find the current fragment.
		Bundle b = new Bundle();
		b.putString("tabTab", "about");
		mTabHost.addTab(
				setIndicator(mTabHost.newTabSpec("ABOUT"), 0, "ABOUT"),
				FragTabAttacher.class, b);

		Bundle b1 = new Bundle();
		b1.putString("tabTab", "events");
		mTabHost.addTab(
				setIndicator(mTabHost.newTabSpec("EVENTS"), 1, "EVENTS"),
				FragTabAttacher.class, b1);

		Bundle b2 = new Bundle();
		b2.putString("tabTab", "haunts");
		mTabHost.addTab(
				setIndicator(mTabHost.newTabSpec("HAUNTS"), 2, "HAUNTS"),
				FragTabAttacher.class, b2);

		Bundle b3 = new Bundle();
		b3.putString("tabTab", "tours");
		mTabHost.addTab(
				setIndicator(mTabHost.newTabSpec("TOURS"), 3, "TOURS"),
				FragTabAttacher.class, b3);

		Bundle b4 = new Bundle();
		b4.putString("tabTab", "connect");
		mTabHost.addTab(
				setIndicator(mTabHost.newTabSpec("CONNECT"), 4, "CONNECT"),
				FragTabAttacher.class, b4);
		Bundle b5 = new Bundle();
		b5.putString("tabTab", "gallery");
		mTabHost.addTab(
				setIndicator(mTabHost.newTabSpec("GALLERY"), 5, "GALLERY"),
				FragTabAttacher.class, b5);

		mcheckBox = (CheckBox) findViewById(R.id.chkBoxTab);
		mcheckBox.setChecked(true);
		mcheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isTabChecked = isChecked;
				// Checked hides the tab bar and unchecked shows it, so the box acts as a collapse
				// toggle.
				mTabHost.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});

		mTabHost.setCurrentTab(mCurrentTab);

		mTabHost.setOnTabChangedListener(this);

		mTabHost.setVisibility(View.GONE);

		ImageView mBtnBack = (ImageView) ViewUtils.findViewById(this,
				R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageView mBtnHome = (ImageView) ViewUtils.findViewById(this,
				R.id.btnHome);
		mBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A listener registered through setFrontClickCameraListener takes over the home
				// button; without one the activity finishes and returns to the previous screen.
				if (listener != null) {
					listener.onClick(v);
				} else {
					finish();
				}
			}
		});

		// Only the GALLERY indicator is hidden; the tab can still be opened through setCurrentTab,
		// for example when HomeActivity sends index 5.
		mTabHost.getTabWidget().getChildAt(5).setVisibility(View.GONE);

	}

	private View.OnClickListener listener;

	public void setFrontClickCameraListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Inflates one indicator view, sets its title and chooses the pressed and normal icons by
	 * index. Index 5 reuses the connect icons, and any index outside 0 to 5 leaves the icon unset.
	 */
	public TabHost.TabSpec setIndicator(TabHost.TabSpec spec, int index, String title) {
		View v = LayoutInflater.from(this).inflate(R.layout.tab, null);
		ImageView image = (ImageView) v.findViewById(R.id.imgIcon);
		TextView txt = (TextView) v.findViewById(R.id.txtIcon);
		txt.setText(title);
		switch (index) {
		case 0:
			ViewUtils.setTabButtonState(image, R.drawable.ic_about_h,
					R.drawable.ic_about);
			break;
		case 1:
			ViewUtils.setTabButtonState(image, R.drawable.ic_events_h,
					R.drawable.ic_events);
			break;
		case 2:
			ViewUtils.setTabButtonState(image, R.drawable.ic_haunts_h,
					R.drawable.ic_haunts);
			break;
		case 3:
			ViewUtils.setTabButtonState(image, R.drawable.ic_tours_h,
					R.drawable.ic_tours);
			break;
		case 4:
			ViewUtils.setTabButtonState(image, R.drawable.ic_connect_h,
					R.drawable.ic_connect);
			break;
		case 5:
			ViewUtils.setTabButtonState(image, R.drawable.ic_connect_h,
					R.drawable.ic_connect);
			break;
		}
		return spec.setIndicator(v);
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	/**
	 * The fragment returns true when it handled the back press itself; only otherwise does the
	 * activity fall back to the default behavior. The cast fails if the current fragment is not a
	 * BaseFragment.
	 */
	@Override
	public void onBackPressed() {
		BaseFragment f = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(mTabHost.getCurrentTabTag());
		if (!(f.onBackPressed())) {
			super.onBackPressed();
		}
	}

	/**
	 * Results go only to the current tab's fragment, so a fragment that started an activity must
	 * still be selected when the result arrives.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseFragment f = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(mTabHost.getCurrentTabTag());
		f.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Shows or hides the share button and sets its click listener again on every call; a click
	 * sends a SHARE_UPDATE_ACTION broadcast.
	 */
	public void isShareVisible(boolean b) {
		ImageView mBtnShare = (ImageView) ViewUtils.findViewById(this,
				R.id.btn_share1);
		if (b) {
			mBtnShare.setVisibility(View.VISIBLE);
		} else {
			mBtnShare.setVisibility(View.GONE);
		}
		mBtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent messageIntent = new Intent(SHARE_UPDATE_ACTION);
				sendBroadcast(messageIntent);
			}
		});
	}

}
