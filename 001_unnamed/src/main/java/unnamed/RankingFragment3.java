/*
 * Shows a two-section ranking list, with top users and users near the current user, fetched
 * through the API client in one of two ranking modes and drawn by the inner sectioned adapter.
 * Loading starts at most once. Either onCreateView or setUserVisibleHint starts it, whichever
 * finds the fragment both visible and holding a view. Responses go to a separate callback object
 * that holds this fragment. The adapter inserts placeholder rows built from "ad" that render as
 * banners and remove themselves when the banner fails, and it fades in the leading rows on a
 * staggered delay. Error pages, retry dialogs and rate or follow prompts share the same reload
 * path through loadRanking.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.RankingResponse;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;

public class RankingFragment3 extends Fragment {

	RankingAdapter			adapter;
	ListView				listView;
	NoDataPage				noDataPage;
	/**
	 * The section lists, written into the instance-state bundle and read by ScrollToSelfTask to
	 * find the user's own row.
	 */
	List<UserSerializer>	topUsers;
	List<UserSerializer>	nearUsers;
	/**
	 * 0 loads the overall ranking and 1 the monthly one; set through setRankingType before
	 * loading.
	 */
	private int				rankingType;
	private boolean			visibleToUser;
	private Profile			profile;
	private View			rootView;
	/**
	 * Copied from the profile when the view is first built; compared with each row's id to
	 * highlight the user's row and to decide the section count.
	 */
	private int				userId;
	private ProgressView	progressView;
	/**
	 * Positions already scheduled for a fade-in, so a recycled row bound again is shown at once
	 * instead of animating a second time.
	 */
	private HashMap<Integer, Boolean> animatedPositions = new HashMap<Integer, Boolean>();
	/**
	 * Bound to the looper of the thread that constructs the fragment; runs the delayed fade-ins.
	 */
	Handler		handler			= new Handler();
	boolean		scrollToSelf	= false;
	/**
	 * Cleared right before the first load, so the two entry points can't both start one.
	 */
	private boolean needsLoad = true;

	int retryCount = 0;

	/**
	 * Bundle keys under which onSaveInstanceState stores the two lists and onCreateView reads them
	 * back.
	 */
	private static String	topListKey	= "topList";
	private static String	nearListKey	= "nearList";

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		// The lists are cast to Serializable to fit the bundle; only the branch of onCreateView
		// that reuses rootView reads them back.
		savedInstanceState.putSerializable(nearListKey, (Serializable)nearUsers);
		savedInstanceState.putSerializable(topListKey, (Serializable)topUsers);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// rootView survives view recreation, so inflating, setup and the first load happen only on
		// the first call, and later calls return the same view.
		if (rootView == null){
			rootView = inflater.inflate(R.layout.fragment_ranking, container, false);
			profile = BoomDatabase.getInstance().getProfile();
			userId = profile.id;

			initViews(rootView);

			listView.setOnItemClickListener(new ItemClickListener());

			// A single & evaluates both flags, which gives the same result as && here; loading
			// starts only if setUserVisibleHint has already reported visibility.
			if (visibleToUser & needsLoad){
				needsLoad = false;
				loadRanking();
			}
		}
		else{
			if(savedInstanceState != null) {
				// The restored lists already hold their "ad" rows, so setTopItems/setNearItems
				// add none.
				nearUsers = (List<UserSerializer>) savedInstanceState.getSerializable(nearListKey);
				topUsers = (List<UserSerializer>) savedInstanceState.getSerializable(topListKey);
				adapter.setTopItems(topUsers);
				adapter.setNearItems(nearUsers);
			}
			Log.d("RankFragment", " on back and create it again  ");
		}

		((MainActivity) getActivity()).setCloseButton();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser){
			Log.d("Fragments", "fragment visible: " + getClass().getSimpleName());
			visibleToUser = true;
			// getView() is null before onCreateView, and then the load waits for onCreateView,
			// which checks the same flags.
			if (needsLoad && getView() != null){
				needsLoad = false;
				loadRanking();
			}
		}
	}

	private void initViews(View root){
		progressView = (ProgressView)root.findViewById(R.id.progressView);
		listView = (ListView)root.findViewById(R.id.rankingFragment_list);
		adapter = new RankingAdapter();
		listView.setAdapter(adapter);
		noDataPage = (NoDataPage)root.findViewById(R.id.noData);
		// Prepares the no-data page with its warning icon, text and a retry button that calls
		// loadRanking.
		showErrorView();
	}

	class RankingAdapter extends SectionedAdapter{
		private List<UserSerializer>	topItems	= new ArrayList<UserSerializer>(0);
		private List<UserSerializer>	nearItems	= new ArrayList<UserSerializer>(0);
		/**
		 * Number of leading rows that fade in: 8 by default, 20 on large screens and 7 on small
		 * ones.
		 */
		private int animatedCount = 8;

		@Override
		public Object getItem(int groupPosition, int childPosition){
			return getUser(groupPosition, childPosition);
		}

		public RankingAdapter(){
			if (ViewUtils.isLargeScreen(getActivity()))
				animatedCount = 20;
			else if (ViewUtils.isSmallScreen(getActivity()))
				animatedCount = 7;
		}


		public UserSerializer getUser(int group, int position){
			if (group == 0)
				return topItems.get(position);
			else
				return nearItems.get(position);
		}

		@Override
		public long getItemId(int groupPosition, int childPosition){
			// Group 1, child 5 gives 10005; ids stay distinct while a section has fewer than 10000
			// rows.
			return groupPosition * 10000 + childPosition;
		}

		@Override
		public int getSectionCount(){
			// An empty top list hides both sections. A user found in the top list leaves only the
			// top section. An empty near list also gives one section, and otherwise there are two.
			if (topItems.size() == 0)
				return 0;
			else{
				for (UserSerializer user : topItems){
					// A row whose access throws is skipped after printing, and the search
					// continues.
					try{
						if (user.id == userId)
							return 1;
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			if (nearItems.size() == 0)
				return 1;
			return 2;
		}

		@Override
		public int getCountForSection(int group){
			if (group == 0)
				return topItems.size();
			return nearItems.size();
		}

		//noinspection ConstantConditions
		@Override
		public View getItemView(final int groupPosition, final int position, View convertView, ViewGroup parent){

			UserSerializer user = getUser(groupPosition, position);

			// Rows whose username is "ad" are the banner placeholders, and every other row is a
			// ranked user.
			if (user != null && !TextUtils.isEmpty(user.getUsername()) && user.getUsername().equals("ad"))
				return getAdView(groupPosition, position, convertView);
			else
				return getRankingView(groupPosition, position, convertView);
		}

		private View getAdView(final int group, final int position, View convertView) {
			AdViewHolder adViewHolder;
			// Banner and user rows share recycled views, so a view is reused only when its tag
			// holds the matching holder type.
			if (convertView == null || !(convertView.getTag() instanceof AdViewHolder)) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list_ad_item, null, false);
				adViewHolder = new AdViewHolder();
				adViewHolder.container = (FrameLayout) convertView.findViewById(R.id.adContainer);
				adViewHolder.containerRoot = (RelativeLayout) convertView.findViewById(R.id.adContainer_root);
				adViewHolder.adView = (AdView) convertView.findViewById(R.id.adView);
				convertView.setTag(adViewHolder);
			} else {
				adViewHolder = (AdViewHolder) convertView.getTag();
			}

			// A new request is built and loaded on every bind, including when a recycled view is
			// bound again.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("5A817C973ED2FA8B04D3F2C661F71ED3")
					.addTestDevice("D087F14621842BE4A550858F5E73DD76")
					.addTestDevice("EF2BC778DAE4F7D9417C62B67294E091")
					.build();
			final UserSerializer adItem = getUser(group, position);

			adViewHolder.adView.loadAd(adRequest);
			// The listener is replaced on each bind, so only the latest binding reacts to a
			// failure.
			adViewHolder.adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int error) {
					super.onAdFailedToLoad(error);
					AppLogger.error("AdHelper", "banner failed to load, error: " + error);
					// A failed banner drops its placeholder row, found by the marker bound to this
					// row, not by the position captured then.
					RankingAdapter.this.removeItem(group, (group == 0 ? topItems : nearItems).indexOf(adItem));
				}
			});

			// Positions already scheduled show at once. Positions below animatedCount that aren't
			// scheduled yet get a staggered fade-in. Later ones show at once.
			if (RankingFragment3.this.animatedPositions.containsKey(position) && RankingFragment3.this.animatedPositions.get(position))
				adViewHolder.containerRoot.setVisibility(View.VISIBLE);
			else if (position < animatedCount)
				scheduleFadeIn(position, adViewHolder.containerRoot);
			else
				adViewHolder.containerRoot.setVisibility(View.VISIBLE);

			return convertView;
		}

		private View getRankingView(int groupPosition, final int position, View convertView){

			RankingViewHolder rrVH;
			if (convertView == null || !(convertView.getTag() instanceof RankingViewHolder)){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
				rrVH = new RankingViewHolder();
				rrVH.rootLayout = (ViewGroup)convertView.findViewById(R.id.rankingListItem_root);
				rrVH.rankText = (TextView)convertView.findViewById(R.id.rankingListItem_rank);
				rrVH.nameText = (TextView)convertView.findViewById(R.id.rankingListItem_displayName);
				rrVH.scoreText = (TextView)convertView.findViewById(R.id.rankingListItem_score);
				rrVH.avatar = (PicHolder)convertView.findViewById(R.id.rankingListItem_avatar);
				rrVH.topRankIcon = (AppCompatImageView)convertView.findViewById(R.id.rankingListItem_topRank);

				convertView.setTag(rrVH);
			}
			else
				rrVH = (RankingViewHolder)convertView.getTag();

			final UserSerializer user = getUser(groupPosition, position);

			// Ranks below 4 show a medal icon chosen by rank, with the number hidden; other ranks
			// show the formatted number and hide the icon.
			if (user.rank < 4){
				rrVH.rankText.setVisibility(View.GONE);
				rrVH.topRankIcon.setVisibility(View.VISIBLE);
				rrVH.topRankIcon.setImageResource(AppUtils.getMedalIcon(user.rank));
			}
			else{
				rrVH.topRankIcon.setVisibility(View.GONE);
				rrVH.rankText.setVisibility(View.VISIBLE);
				rrVH.rankText.setText(NumberFormatter.format(String.valueOf(user.rank)));
			}

			rrVH.nameText.setText(user.getDisplayName());
			rrVH.scoreText.setText(NumberFormatter.format(getString(R.string.rankingScore,
					String.valueOf(user.rate))));

			AvatarLoader.loadPicHolderImageDefault(getActivity(), rrVH.avatar, user.getAvatarLink(),
					user.getSex());

			// The user's own row gets the highlight colour, and other rows alternate transparent
			// and odd colours by position parity.
			if (user.id == userId)
				rrVH.rootLayout.setBackgroundResource(R.color.rankingListItem_self);
			else if (position % 2 == 0)
				rrVH.rootLayout.setBackgroundResource(R.color.transparent);
			else
				rrVH.rootLayout.setBackgroundResource(R.color.rankingListItem_odd);

			if (RankingFragment3.this.animatedPositions.containsKey(position) && RankingFragment3.this.animatedPositions.get(position))
				rrVH.rootLayout.setVisibility(View.VISIBLE);
			else if (position < animatedCount)
				scheduleFadeIn(position, rrVH.rootLayout);
			else
				rrVH.rootLayout.setVisibility(View.VISIBLE);

			return convertView;
		}

		@Override
		public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent){

			// A new header is inflated on every call; convertView is not reused.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.header_ranking_list, null, false);

			if (groupPosition == 0)
				((TextView)convertView.findViewById(R.id.customTitleView_text)).setText(R.string.topRanking);
			else
				((TextView)convertView.findViewById(R.id.customTitleView_text)).setText(R.string.nearMeRanking);

			return convertView;
		}

		public void setTopItems(List<UserSerializer> users){
			topItems = users;

			try {
				// Skipped when the profile has the special package or the list already holds a
				// marker, as restored lists do. With fewer than 3 items add(3, …) throws
				// IndexOutOfBoundsException, which is caught, and the list stays without a banner.
				// The list is stored by reference, so the insertion also changes the caller's
				// list.
				if (!BoomDatabase.getInstance().getProfile().isSpecialPackageEnabled() && !hasAdMarker(topItems))
					topItems.add(3, new UserSerializer("ad"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setNearItems(List<UserSerializer> users){
			nearItems = users;

			try{
				// The marker goes right after the user's own row, so self at index 4 puts it at 5.
				// If the user isn't found, findSelfIndex returns -1 and the marker goes to index
				// 0.
				if (!BoomDatabase.getInstance().getProfile().isSpecialPackageEnabled() && !hasAdMarker(nearItems))
					nearItems.add(findSelfIndex(nearItems) + 1, new UserSerializer("ad"));
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		private boolean hasAdMarker(List<UserSerializer> list) {
			for (UserSerializer u : list)
				if (u != null && "ad".equals(u.getUsername()))
					return true;
			return false;
		}

		/**
		 * Returns the first index whose id equals the profile id, or -1. A null entry throws a
		 * NullPointerException that reaches the caller's catch.
		 */
		private int findSelfIndex(List<UserSerializer> list) {
			int selfIndex = -1;

			if (list != null) {
				int self = BoomDatabase.getInstance().getProfile().getId();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == self) {
						selfIndex = i;
						break;
					}
				}
			}

			return selfIndex;
		}

		private void removeItem(int group, int position){
			// An index of -1 or one out of range throws and is caught, which leaves the lists
			// unchanged and skips the refresh.
			try{
				if (group == 0)
					topItems.remove(position);
				else
					nearItems.remove(position);
				notifyDataSetChanged();
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		private void scheduleFadeIn(final int position, final View view){
			// The delay is 40 ms per position plus 400 ms, so row 0 starts at 440 ms and row 7 at
			// 720 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fadeInView(view);
				}
			}, (position + 1) * 40 + 400);
			// Recorded as soon as it is scheduled, so a rebind before the fade runs won't schedule
			// another.
			animatedPositions.put(position, true);
		}

		private void fadeInView(final View view){
			// Plays a 300 ms FadeInDown and switches the view to VISIBLE when the animation
			// starts.
			YoYo.with(Techniques.FadeInDown)
					.withListener(new AnimatorEndListener() {
						@Override
						public void onAnimationStart(Animator animator) {
							view.setVisibility(View.VISIBLE);
						}
					})
					.duration(300)
					.playOn(view);
		}

		class AdViewHolder {
			FrameLayout container;
			RelativeLayout containerRoot;
			AdView adView;
		}

		class RankingViewHolder{

			ViewGroup			rootLayout;
			TextView			rankText;
			AppCompatImageView	topRankIcon;
			TextView			nameText;
			TextView			scoreText;
			PicHolder			avatar;
		}
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){

			try{
				// If the item at the position is null or isn't a UserSerializer, the exception is
				// printed and the click does nothing; otherwise the user's profile opens.
				UserSerializer user = (UserSerializer)parent.getItemAtPosition(position);

				((MainActivity)getActivity()).showProfile(false, user.id);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	//////////////\ \ \
	//	NETWORKING	\ \ \
	//////////////////\ \ \

	private ConnectionListener	errorListener	= new ConnectionListener(){

												@Override
												public void onSuccess(){
													showErrorDialog(R.string.error, R.string.service_failed_try_again);
												}

												@Override
												public void onFailure(){
													showErrorDialog(R.string.notOnline,
															R.string.checkInternetConnectionAndRetry);
												}
											};

	/**
	 * Receives ranking responses. It holds this fragment, which ScrollToSelfTask reaches through
	 * callback.fragment.
	 */
	private Callback<RankingResponse>	rankingCallback	= new RankingFragment3Callback(this);

	void showErrorView(){
		noDataPage.resetButton();
		noDataPage.setText(R.string.error_notification);
		noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_icon_fontawsome)));
		noDataPage.setIcon(R.string.icon_warning);
		noDataPage.setButtonBackground(R.drawable.button_gray_selector);
		noDataPage.setTextColor(getResources().getColor(R.color.white));
		noDataPage.setButtonText(getString(R.string.retry));
		noDataPage.showButton();
		noDataPage.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRetryClicked(view);
			}
		});
	}

	private void onRetryClicked(View v){
		loadRanking();
	}

	public void registerErrorHandler(){
		AppUtils.checkInternet(errorListener);
	}

	/**
	 * Retry reloads the ranking, and cancel leaves the screen only while the fragment is still
	 * attached. Any exception while building the dialog is printed and dropped.
	 */
	void showErrorDialog(int title, int message){
		try{
			DialogFactory.createDefaultDialog(getFragmentManager(), title, message, R.string.retry, R.string.cancel,
					false, false, new DialogCallback() {
						@Override
						public void onPositive() {
							loadRanking();
						}

						@Override
						public void onNegative() {
							if (isAdded() && getActivity() != null)
								getActivity().onBackPressed();
						}
					});

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void loadRanking(){
		// Any rankingType other than 0 or 1 makes this call do nothing.
		switch (rankingType){
			case 0:
				BoomApiClient.getMainInstance().getRanking(rankingCallback);
				break;
			case 1:
				BoomApiClient.getMainInstance().getMonthRanking(rankingCallback);
				break;
		}
	}

	/**
	 * Returns k for the user at top index k and top.size() + k + 2 for near index k, or -1 if the
	 * user appears in neither list. A null list or entry is caught, and the search moves on.
	 */
	int findSelfPosition(List<UserSerializer> top, List<UserSerializer> near){

		int self = BoomDatabase.getInstance().getProfile().getId();

		try{
			for (int k = 0; k < top.size(); k++){
				if (top.get(k).getId() == self)
					return k;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		try{
			for (int k = 0; k < near.size(); k++){
				if (near.get(k).getId() == self)
					return top.size() + k + 2;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return -1;
	}


	final void checkPromotions(){

		// Stops early once detached, since the dialogs and preferences below need the activity.
		if (!isAdded() || getActivity() == null)
			return;

		// The rate branch runs only for a user who has won, hasn't rated, and whose
		// problemVersionCode is below 53. Otherwise the follow prompt shows while
		// awards.followTelegram is false.
		if (AppPreferences.isUserWin(getActivity()) && !AppPreferences.isUserRated(getActivity()) && AppData.getInstance().problemVersionCode < 53){

			int counter = LastDrawsCache.getInstance().getRateUsCounter(getActivity());

			LastDrawsCache.getInstance().saveRateUsCounter(getActivity(), counter + 1);

			// The counter is read before its increment is saved, so a stored 10, 20 and so on
			// shows the dialog and stores 11, 21; a stored 0 never shows it.
			if (counter % 10 == 0 && counter > 0)
				showRateDialog();
		}
		else if (!AppData.getInstance().awards.followTelegram)
			DialogFactory.createTextDialog(getFragmentManager(), getString(R.string.follow_telegram),
					getString(R.string.follow_telegram_description),
					getString(R.string.icon_cartooni_telegram),
					getString(R.string.follow_telegram_button), 0, true, new DialogCallback() {
						@Override
						public void onPositive() {
							ActivityNavigator.openTelegram(getActivity());
						}
					});
	}

	private void showRateDialog(){
		try{
			DialogFactory.createDialogWithLayout(getFragmentManager(), R.string.rate_us, R.string.rate_us_fulltext,
					getString(R.string.icon_cartooni_heart), R.string.have_problem,
					R.drawable.popup_btn_gray_selector, R.string.i_rate, R.drawable.popup_btn_green_selector, true,
					false, new DialogCallback() {
						@Override
						public void onPositive() {
							// Setting 53 makes the < 53 check in checkPromotions fail from then
							// on, so the rate prompt stops; sendAppData sends the change.
							AppData.getInstance().problemVersionCode = 53;
							AppData.sendAppData();
							((MainActivity)getActivity()).showFeedbackPage(false);
						}

						@Override
						public void onNegative() {
							// Marking the user as rated also stops the rate prompt before the
							// rating page opens.
							AppPreferences.setUserRated(getActivity(), true);
							ActivityNavigator.openRatingPage(getActivity());
						}

						@Override
						public void onNeutral() {
						}
					});

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	final void stopLoading(){
		// Stops the animation first and hides the view one second later.
		progressView.stop();
		progressView.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideProgressBar();
			}
		}, 1000);
	}

	final void hideProgressBar(){
		progressView.setVisibility(View.GONE);
	}

	final void showProgressBar(){
		progressView.setVisibility(View.VISIBLE);
		progressView.start();
	}

	/**
	 * Both setters return this, so they can be chained when the fragment is created, before it
	 * loads.
	 */
	public RankingFragment3 setRankingType(int type){
		this.rankingType = type;
		return this;
	}

	public RankingFragment3 setScrollToSelf(boolean value){
		this.scrollToSelf = value;
		return this;
	}

	private boolean refreshOnResume = false;

	@Override
	public void onResume(){
		super.onResume();
		// Re-reads the profile and reloads only when refreshOnResume is set.
		if (refreshOnResume){
			profile = BoomDatabase.getInstance().getProfile();
			loadRanking();
		}
	}
}
