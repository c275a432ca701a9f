/*
 * Shows a sticker grid in a PopupWindow at the bottom of the screen, sized to the soft keyboard.
 * The sticker list comes from LastDrawsCache, with a stored set of random indices moved to the
 * front and marked free. When the cache is empty, the list is fetched from the API, saved and
 * loaded again into the adapter. updateKeyboardState tracks the keyboard height, but only after
 * registerLayoutListener has been called. showOrDefer shows the popup at once or waits for the
 * keyboard to be detected.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.store.StickerCategory;
import ir.talbetro.boom.model.store.StickerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StickerKeyboardPopup extends PopupWindow implements
		ViewPager.OnPageChangeListener {

	private Context context;
	private View anchorView;
	private KeyboardListener listener;
	/**
	 * loadStickers replaces this list with a new one each time, so after a fetch the adapter is
	 * handed the new list through setItems.
	 */
	private List<StickerItem> stickers = new ArrayList<StickerItem>();
	private StickerAdapter adapter;
	private int keyboardHeight = 0;
	/**
	 * Set by showOrDefer while the keyboard is down; updateKeyboardState shows the popup on the
	 * next detected keyboard and clears it.
	 */
	private Boolean showWhenReady = false;
	private ProgressView loadingView;
	/**
	 * Last measured keyboard state; it lets onKeyboardShown fire only on a change from hidden to
	 * shown.
	 */
	private Boolean keyboardShown = false;
	private int columnCount;

	public interface KeyboardListener {
		void onKeyboardHidden();

		void onKeyboardShown(int height);
	}

	public StickerKeyboardPopup(View anchorView, final Context context) {
		super(context);

		this.context = (Context) context;
		this.anchorView = anchorView;
		columnCount = computeColumnCount(context);
		loadStickers();
		setContentView(createContentView());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// The height of 255 pixels holds until updateKeyboardState measures the keyboard and
		// resizes the popup.
		setSize(WindowManager.LayoutParams.MATCH_PARENT, 255);

		setBackgroundDrawable(null);
	}

	private View createContentView() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.fragment_keyboard,
				null, false);
		GridView gridView = (GridView) rootView
				.findViewById(R.id.strickerGridView);
		loadingView = (ProgressView) rootView
				.findViewById(R.id.loading_screen);
		gridView.setNumColumns(columnCount);
		adapter = new StickerAdapter(context, stickers);
		gridView.setAdapter(adapter);
		return rootView;
	}

	/**
	 * Maps the screen size category to columns: 1 gives 4, 4 gives 7, 5 gives 8, and any other
	 * value gives 5. Any exception, such as a context that is not an Activity, leaves 5.
	 */
	public static int computeColumnCount(Context context) {
		int columnCount = 5;
		try {
			switch (ViewUtils.getScreenSizeCategory((Activity) context)) {
			case 1:
				columnCount = 4;
				break;
			case 4:
				columnCount = 7;
				break;
			case 5:
				columnCount = 8;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columnCount;
	}

	private void loadStickers() {
		stickers = new ArrayList<StickerItem>();
		List<StickerItem> lastStickers = LastDrawsCache.getInstance().getStickers(context);
		boolean free = true;

		if (lastStickers != null && lastStickers.size() > 0) {
			// The indices are stored as one string joined by '#'; once stored they are reused, so
			// the same stickers stay at the front.
			String randomIds = AppPreferences.getStickersRandomItemsIds(context);
			String[] randomItems;
			if (!TextUtils.isEmpty(randomIds)) {
				randomItems = randomIds.split("#");
			} else {
				String values = StickerItem.createRandomIds(computeColumnCount(context), lastStickers.size());
				AppPreferences.setStickersRandomItemsIds(context, values);
				randomItems = values.split("#");
			}
			List<String> randomList = Arrays.asList(randomItems);
			// Matching items are inserted at position 0 and so end up in reverse order: with
			// indices 1 and 3 among five items, the order is 3, 1, 0, 2, 4.
			for (int i = 0; i < lastStickers.size(); i++) {
				if (randomList.contains(String.valueOf(i))) {
					lastStickers.get(i).setFree(free);
					stickers.add(0,lastStickers.get(i));
				}else {
					lastStickers.get(i).setFree(false);
					stickers.add(lastStickers.get(i));
				}
			}
		} else {
			fetchStickers();
		}
	}

	private void fetchStickers() {
		try {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		}
		try {
			BoomApiClient.getMainInstance().getStickers(
					new Callback<List<StickerCategory>>() {

						@Override
						public void success(List<StickerCategory> stickers,
								Response response) {

							handleStickers(stickers, response);

						}

						public void handleStickers(
								List<StickerCategory> stickerCategories,
								Response response) {
							try {
								hideLoading();
								if (stickerCategories != null
										&& stickerCategories.size() > 0) {
									// Shuffled before saving, so the order of categories in the
									// cache changes with each fetch.
									Collections.shuffle(stickerCategories);
									LastDrawsCache.getInstance().saveStickers(
											BoomApp.getAppContext(),
											stickerCategories, computeColumnCount(context));
									// Rebuilds the list from the cache that was just filled;
									// because this is a new list object, the adapter must be given
									// it.
									loadStickers();
									if (adapter != null) {
										adapter.setItems(stickers);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// On failure only the spinner is hidden, and the sticker list stays as it
						// was.
						@Override
						public void failure(RetrofitError error) {
							hideLoading();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void hideLoading() {
		try {
			loadingView.stop();
			loadingView.setVisibility(View.INVISIBLE);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	public void registerLayoutListener() {
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(PopupLayoutListener.create(this));
    }

	final void updateKeyboardState() {
		Rect r = new Rect();
		anchorView.getWindowVisibleDisplayFrame(r);
		int screenHeight = getScreenHeight();
		// Example: a screen 1920 high with a visible frame from 75 to 1100 gives 1920 - 1025 =
		// 895; minus a status bar of 75 this is 820, which becomes the popup height.
		int heightDifference = screenHeight - (r.bottom - r.top);
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// Above API 19 the status bar is subtracted only when the visible frame starts below the
		// top edge; at API 19 or lower it is always subtracted.
		if (Build.VERSION.SDK_INT > 19) {
			if (r.top > 0 && resourceId > 0) {
				heightDifference -= context.getResources()
						.getDimensionPixelSize(resourceId);
			}
		} else {
			if (resourceId > 0) {
				heightDifference -= context.getResources()
						.getDimensionPixelSize(resourceId);
			}
		}
		// A difference of 100 pixels or less counts as no keyboard, so small insets are not taken
		// for one.
		if (heightDifference > 100) {
			keyboardHeight = heightDifference;
			setSize(WindowManager.LayoutParams.MATCH_PARENT, keyboardHeight);
			if (!keyboardShown && listener != null) {
				listener.onKeyboardShown(keyboardHeight);
			}

			keyboardShown = true;
			if (showWhenReady) {
				showPopup();
				showWhenReady = false;
			}
			AppLogger.debug("keyboard status : " + keyboardShown);
		} else {
			// Unlike onKeyboardShown, onKeyboardHidden fires on every layout pass without a
			// keyboard, not only when the keyboard goes away.
			keyboardShown = false;
			if (listener != null) {
				listener.onKeyboardHidden();
			}
		}
	}

	private int getScreenHeight() {
		int screenHeight;
		// From API 17 the height comes from the display metrics; below that it is the height of
		// the root view.
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);
			screenHeight = metrics.heightPixels;
		} else {
			screenHeight = anchorView.getRootView().getHeight();
		}
		return screenHeight;

	}

	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	public void showPopup() {
		showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shows the popup now if a keyboard was measured; otherwise waits for updateKeyboardState to
	 * detect one.
	 */
	public void showOrDefer() {
		if (getKeyboardShown()) {
			showPopup();
		} else {
			showWhenReady = true;
		}
	}

	public Boolean getKeyboardShown() {
		return keyboardShown;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
