/*
 * Shows a photo, or a bundled drawable when no "path" argument is given, with six selectable
 * overlay options and lets the user share the composed result. onCreate decodes a small thumbnail.
 * onActivityCreated starts a background task that decodes the larger preview into the static
 * mPreview, then loads it into the six option thumbnails and wires their taps to setLayer. Option
 * 5 also builds a cold-tinted copy once and caches it in bmpProcess. Sharing draws the preview
 * container into mPreview and swaps this fragment for FragShare, so mPreview is static state
 * shared by every instance and by the share step.
 */
package com.alratec.alton.illinois.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

public class FragZombie extends BaseFragment {

	/**
	 * Static, so it outlives this fragment: it holds the decoded preview first and is then
	 * overwritten with the view snapshot when sharing.
	 */
	public static Bitmap mPreview = null;
	public static Bitmap mPreviewBitmap = null;

	/**
	 * With no path, getBimaps falls back to the bundled drawables.
	 */
	public static FragZombie newInstance(boolean isSharedMedia) {
		return FragZombie.newInstance(isSharedMedia, null);
	}

	/**
	 * The "path" key is only written when path is non-null, and getBimaps checks for it before
	 * decoding from storage.
	 */
	public static FragZombie newInstance(boolean isSharedMedia, String path) {
		FragZombie f = new FragZombie();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSharedMedia", isSharedMedia);
		if (path != null) {
			bundle.putString("path", path);
		}
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "ZOMBIFY";
		// Clears the preview that an earlier instance or a share snapshot may have left in the
		// shared static.
		mPreview = null;
		try {
			// Decodes the 100x100 thumbnail with mode 0; on any exception the trace is printed and
			// mBitmaps[0] stays null.
			mBitmaps[0] = getBimaps(0, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCurrentView = inflater.inflate(R.layout.zombify_screen, null);

		mloading = (LinearLayout) mCurrentView.findViewById(R.id.gifDecoderView3);

		setRef();

		return mCurrentView;
	}

	/**
	 * Looks up the six overlay views that setLayer toggles; it must run before any setLayer call.
	 */
	private void setRef() {
		mOne = (ImageView) mCurrentView.findViewById(R.id.one);
		mTwo = (ImageView) mCurrentView.findViewById(R.id.two);
		mThree = (ImageView) mCurrentView.findViewById(R.id.three);
		mFour = (ImageView) mCurrentView.findViewById(R.id.four);
		mFive = (ImageView) mCurrentView.findViewById(R.id.five);
		mZero = (ImageView) mCurrentView.findViewById(R.id.zero);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The array index of each view becomes its tag in onPostExecute and the position passed to
		// setLayer, so the order here fixes which overlay each thumbnail selects.
		images[0] = (ImageView) ViewUtils.findViewById(mCurrentView, R.id.img_original);
		images[1] = (ImageView) ViewUtils.findViewById(mCurrentView, R.id.img_red);
		images[2] = (ImageView) ViewUtils.findViewById(mCurrentView, R.id.img_yellow);
		images[3] = (ImageView) ViewUtils.findViewById(mCurrentView, R.id.img_green);
		images[4] = (ImageView) ViewUtils.findViewById(mCurrentView, R.id.img_nothing);
		images[5] = (ImageView) ViewUtils.findViewById(mCurrentView, R.id.img_process);

		priview = (ImageView) ViewUtils.findViewById(mCurrentView, R.id.img_priview);
		layer = ((ImageView) ViewUtils.findViewById(mCurrentView, R.id.layer));
		progress = ((ProgressBar) ViewUtils.findViewById(mCurrentView, R.id.progressBar1));
		progress.setVisibility(View.VISIBLE);
		asyncTask = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Bitmap doInBackground(Void... paramArrayOfParams) {
				// The decoded preview is handed over through mPreview rather than the return
				// value, so onPostExecute ignores result.
				mPreview = getBimaps(0, true);
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// Skips all view work once the fragment is detached from its activity.
				if (getActivity() != null) {
					priview.setImageBitmap(mPreview);
					// Restores the stored position, which is 4 on first load.
					setLayer(position);
					progress.setVisibility(View.GONE);
					for (int index = 0; index < images.length; index++) {
						ImageView image = images[index];
						image.setImageBitmap(mPreview);
						// The tag carries the index into the shared click listener.
						image.setTag(index);
						image.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Integer pos = (Integer) v.getTag();
						        mloading.setVisibility(View.VISIBLE);

								// Index 5 shows the tinted image. It is built once on the UI
								// thread and cached in bmpProcess for later taps; a photo that
								// could not be decoded has nothing to tint.
								if (pos == 5) {
									setLayer(pos);
									if (bmpProcess == null && mPreview != null) {
										bmpProcess = adjust(mPreview);
										mloading.postDelayed(new Runnable() {
											@Override
											public void run() {
													    mloading.setVisibility(View.GONE);
											}
										}, 200);
									}
									priview.setImageBitmap(bmpProcess);
								} else {
									priview.setImageBitmap(mPreview);
									setLayer(pos);
								}
			                    mloading.setVisibility(View.GONE);

							}

							// Builds the tinted copy by reading and rewriting each pixel of a
							// same-size bitmap; a pixel that throws is skipped and the loop
							// continues.
							private Bitmap adjust(Bitmap bitmap2) {
								float maxDistanceToCenter = 0f;
								// Height and width are the bitmap's own, so both scale factors
								// come out as 1.0 and the size is unchanged.
								Bitmap bitmap = getResizedBitmap(bitmap2, bitmap2.getHeight(), bitmap2.getWidth());

								System.out.println("Row bytes are : " + bitmap.getRowBytes());

								int halfWidth = bitmap.getWidth();
								int halfHeight = bitmap.getHeight();

								for (int x = 0; x < bitmap.getWidth(); x++) {
									Log.d("BITMAP", "   >>>   " + x);
									for (int y = 0; y < bitmap.getHeight(); y++) {
										try {
											int oldrgb1 = bitmap.getPixel(x, y);
											int or1 = Color.red(oldrgb1);
											int og1 = Color.green(oldrgb1);
											int ob1 = Color.blue(oldrgb1);
											int oa1 = Color.alpha(oldrgb1);
											int i = 255 - Math.min((int) Math.floor((float) (Math.sqrt(1.0 * (x - halfWidth) / halfWidth)
													+ Math.sqrt(1.0 * (y - halfHeight) / halfHeight)) / maxDistanceToCenter * 255.0), 255);

											// scale each channel towards a cold tint, alpha kept
											int nr = or1 * 208 / 255;
											int ng = og1 * 247 / 255;
											int nb = ob1 * 245 / 255;
											int na = oa1;
											// Example: white (255,255,255) becomes (208,247,245);
											// a red of 100 becomes 100*208/255 = 81, since integer
											// division truncates.
											int newrgb = Color.argb(na, nr, ng, nb);
											bitmap.setPixel(x, y, newrgb);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								return bitmap;
							}

							// The scale factors are target over current size, e.g. 400 wide to 200
							// gives 0.5.
							private Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
								int width = bm.getWidth();
								int height = bm.getHeight();
								float scaleWidth = ((float) newWidth) / width;
								float scaleHeight = ((float) newHeight) / height;
								// CREATE A MATRIX FOR THE MANIPULATION
								Matrix matrix = new Matrix();
								// RESIZE THE BIT MAP
								matrix.postScale(scaleWidth, scaleHeight);

								// "RECREATE" THE NEW BITMAP
								Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
								return resizedBitmap;
							}
						});
					}
				}
			}
		};
		asyncTask.execute();

		View btn_share = ViewUtils.findViewById(mCurrentView, R.id.shareBtn);
		btn_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View previewContainer = ViewUtils.findViewById(mCurrentView, R.id.previewContainer);
				// Replaces the shared preview with a picture of the whole preview container,
				// overlay included.
				mPreview = createDrawableFromView(getActivity(), previewContainer);

				FragShare fragShare = new FragShare();
				// Passes the same arguments on, so the "path" and "isSharedMedia" values reach
				// FragShare.
				fragShare.setArguments(getArguments());
				// Adding to the back stack lets back navigation return to this screen.
				getParentFrag(FragZombie.this).beginTransaction().replace(R.id.child_container, fragShare).addToBackStack(null).commit();

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The context is cast to Activity, so a plain Context throws ClassCastException. The view is
	 * given WRAP_CONTENT params, measured and laid out against the display size, then drawn into a
	 * new bitmap.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		// The bitmap takes the measured size, not the display size.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	protected Bitmap[] mBitmaps = new Bitmap[6];

	Bitmap bmpProcess = null;

	/**
	 * Decodes the source image and runs it through a lighting filter chosen by mode. The preview
	 * path decodes to half the screen size and the thumbnail path to 100x100; without a path the
	 * matching bundled drawable is kept.
	 */
	public Bitmap getBimaps(int mode, boolean isPrivew) {
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), isPrivew ? R.drawable.img_s11 : R.drawable.map_strip_img);

		ZombieImage z = ZombieImage.getInstance();
		if (getArguments() != null) {
			String path = getArguments().getString("path");
			if (path != null) {
				// calculate width & height according to dimension
				if (isPrivew) {
					int width = getResources().getDisplayMetrics().widthPixels / 2;
					int height = getResources().getDisplayMetrics().heightPixels / 2;
					mBitmap = z.getBitmap(path, width, height);
				} else {
					mBitmap = z.getBitmap(path, 100, 100);
				}
			}
		}
		int color = Color.WHITE;
		// Modes 0, 2 and any other unlisted value keep white, which multiplies every channel by
		// 255/255 and leaves colours as they are.
		switch (mode) {
		case 0:
			color = Color.WHITE;
			break;
		case 1:
			color = Color.argb(1, 196, 106, 105);
			break;
		case 2:
			break;
		case 3:
			color = Color.argb(1, 221, 218, 165);
			break;
		case 4:
			color = Color.argb(1, 54, 143, 157);
			break;
		default:
			break;
		}
		Bitmap dstImage = mBitmap;
		// Only -1 skips filtering and returns the decoded bitmap itself.
		if (mode != -1) {
			LightingColorFilter mFilter = new LightingColorFilter(color, 0);
			dstImage = getFilteredBitmap(mFilter, mBitmap);
		}
		return dstImage;
	}

	protected Bitmap mBitmapRed;

	/**
	 * Shows exactly one overlay view for pos 0 to 5 and hides the other five. pos 4 shows mZero
	 * and pos 5 shows mFive. Any other value only sets the image level and position and leaves
	 * visibilities as they were.
	 */
	public void setLayer(int pos) {
		layer.setImageLevel(pos);
		if (pos == 0) {
			mOne.setVisibility(View.VISIBLE);
			mTwo.setVisibility(View.INVISIBLE);
			mThree.setVisibility(View.INVISIBLE);
			mFour.setVisibility(View.INVISIBLE);
			mFive.setVisibility(View.INVISIBLE);
			mZero.setVisibility(View.INVISIBLE);
		} else if (pos == 1) {
			mOne.setVisibility(View.INVISIBLE);
			mTwo.setVisibility(View.VISIBLE);
			mThree.setVisibility(View.INVISIBLE);
			mFour.setVisibility(View.INVISIBLE);
			mFive.setVisibility(View.INVISIBLE);
			mZero.setVisibility(View.INVISIBLE);
		} else if (pos == 2) {
			mOne.setVisibility(View.INVISIBLE);
			mTwo.setVisibility(View.INVISIBLE);
			mThree.setVisibility(View.VISIBLE);
			mFour.setVisibility(View.INVISIBLE);
			mFive.setVisibility(View.INVISIBLE);
			mZero.setVisibility(View.INVISIBLE);
		} else if (pos == 3) {
			mOne.setVisibility(View.INVISIBLE);
			mTwo.setVisibility(View.INVISIBLE);
			mThree.setVisibility(View.INVISIBLE);
			mFour.setVisibility(View.VISIBLE);
			mFive.setVisibility(View.INVISIBLE);
			mZero.setVisibility(View.INVISIBLE);
		} else if (pos == 4) {
			mOne.setVisibility(View.INVISIBLE);
			mTwo.setVisibility(View.INVISIBLE);
			mThree.setVisibility(View.INVISIBLE);
			mFour.setVisibility(View.INVISIBLE);
			mFive.setVisibility(View.INVISIBLE);
			mZero.setVisibility(View.VISIBLE);
		} else if (pos == 5) {
			mOne.setVisibility(View.INVISIBLE);
			mTwo.setVisibility(View.INVISIBLE);
			mThree.setVisibility(View.INVISIBLE);
			mFour.setVisibility(View.INVISIBLE);
			mFive.setVisibility(View.VISIBLE);
			mZero.setVisibility(View.INVISIBLE);
		}
		// Kept so onPostExecute can reapply the last choice when the preview is reloaded.
		position = pos;
	}

	LinearLayout mloading;
	private ImageView priview;
	private ImageView layer;
	private ImageView mOne;
	private ImageView mTwo;
	private ImageView mThree;
	private ImageView mZero;
	private ImageView mFive;
	private ImageView mFour;
	private ProgressBar progress;

	protected ImageView imageGRAY;
	protected ColorFilter mFilter1;
	protected ColorFilter mFilter;
	protected Bitmap mBituFinal;
	protected ImageView imgSame;
	protected ImageView imageRED;
	protected ImageView imageview;

	private AsyncTask<Void, Void, Bitmap> asyncTask;

	/**
	 * Starts at 4, so mZero is the overlay shown first.
	 */
	private int position = 4;

	/**
	 * A single process-wide holder for one bitmap, plus a path decoder that never touches that
	 * stored bitmap.
	 */
	public static class ZombieImage {

		private static ZombieImage instance = null;

		private Bitmap mBitmap;

		/**
		 * Lazily created; synchronized so two threads cannot each create an instance.
		 */
		public static synchronized ZombieImage getInstance() {
			if (instance == null) {
				instance = new ZombieImage();
			}
			return instance;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void setBitmap(Bitmap mBitmap) {
			this.mBitmap = mBitmap;
		}

		public Bitmap getBitmap(String path, int width, int height) {
			return Utils.decodeSampledBitmapFromPath(path, width, height);
		}

		/**
		 * Exceptions from recycle, including the one thrown when no bitmap is stored, are
		 * swallowed, and the slot is always cleared.
		 */
		public void clear() {
			try {
				mBitmap.recycle();
			} catch (Exception e) {
			}
			mBitmap = null;
		}

	}

	ImageView[] images = new ImageView[6];
	protected int index = 0;

	@Override
	public void onDestroy() {
		// A task cancelled this way runs onCancelled instead of onPostExecute, so no views are
		// touched after destruction.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Multiplies each colour channel by its factor and truncates, keeping alpha; factors are
	 * expected in 0 to 1. Example: red factor 0.5 turns a red of 200 into 100.
	 */
	public static Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {

		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
		int A, R, G, B;
		int pixel;
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// get pixel color
				pixel = src.getPixel(x, y);
				A = Color.alpha(pixel);
				R = (int) (Color.red(pixel) * red);
				G = (int) (Color.green(pixel) * green);
				B = (int) (Color.blue(pixel) * blue);
				// set new color pixel to output bitmap
				bmOut.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}

		return bmOut;
	}

	/**
	 * Output red takes the input green, green and blue become 0, and alpha is kept.
	 */
	ColorMatrix getRedMatrix() {
		float[] red_mat = { 0, 1, 0, 0, 0, // RED
				0, 0, 0, 0, 0, // GREEN
				0, 0, 0, 0, 0, // BLUE
				0, 0, 0, 1, 0f,// ALPHA
		};

		ColorMatrix colorMatrix_Red = new ColorMatrix(red_mat);
		return colorMatrix_Red;

	}

	/**
	 * Uses the 0.213/0.715/0.072 luminance weights for all three channels; they sum to 1, so white
	 * stays white and (100,200,50) becomes about 168 grey.
	 */
	ColorMatrix getGreyMatrix() {
		float[] changeColorMatrix = { .213f, .715f, .072f, 0, 0, .213f, .715f, .072f, 0, 0, .213f, .715f, .072f, 0, 0, 0, 0, 0, 1, 0 };

		ColorMatrix colorMatrix_Red = new ColorMatrix(changeColorMatrix);
		return colorMatrix_Red;

	}

	/**
	 * Holds the same values as getRedMatrix.
	 */
	ColorMatrix getYellowMatrix() {
		float[] red_mat = { 0, 1, 0, 0, 0, // RED
				0, 0, 0, 0, 0, // GREEN
				0, 0, 0, 0, 0, // BLUE
				0, 0, 0, 1, 0f,// ALPHA
		};

		ColorMatrix colorMatrix_Red = new ColorMatrix(red_mat);
		return colorMatrix_Red;

	}

	/**
	 * Holds the same values as getRedMatrix; 00 is just zero.
	 */
	ColorMatrix getBlueMatrix() {
		float[] red_mat = { 0, 1, 0, 0, 0, // RED
				0, 00, 0, 0, 0, // GREEN
				0, 0, 0, 0, 0, // BLUE
				0, 0, 0, 1, 0f,// ALPHA
		};

		ColorMatrix colorMatrix_Red = new ColorMatrix(red_mat);
		return colorMatrix_Red;

	}

	/**
	 * Returns null for a null source. Otherwise it draws a mutable ARGB_8888 copy through the
	 * filter onto itself. If an exception occurs it returns whatever copy exists at that point, or
	 * null.
	 */
	protected Bitmap getFilteredBitmap(ColorFilter mFilter, Bitmap mBitmap) {

		Bitmap tempBMP = null;
		System.gc();
		if (mBitmap == null) {
			return tempBMP;
		}

		try {
			Paint paint = new Paint();
			if (mFilter != null) {
				paint.setColorFilter(mFilter);
			}
			tempBMP = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas c = new Canvas(tempBMP);
			c.drawBitmap(tempBMP, 0f, 0f, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		return tempBMP;
	}

	protected ColorMatrixColorFilter getFilter(ColorMatrix colorMatrix) {
		ColorMatrixColorFilter colorMatrix_Shade_Filter = new ColorMatrixColorFilter(colorMatrix);
		return colorMatrix_Shade_Filter;

	}

	protected View mCurrentView;

	/**
	 * Takes the same steps as the share button listener, for callers outside this fragment.
	 */
	public void callShare() {

		View previewContainer = ViewUtils.findViewById(mCurrentView, R.id.previewContainer);
		mPreview = createDrawableFromView(getActivity(), previewContainer);
		FragShare fragShare = new FragShare();
		fragShare.setArguments(getArguments());
		getParentFrag(this).beginTransaction().replace(R.id.child_container, fragShare).addToBackStack(null).commit();

	}

}
