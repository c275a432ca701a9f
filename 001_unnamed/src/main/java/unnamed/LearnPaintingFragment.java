/*
 * Shows a grid of painting-lesson videos that BoomApiClient fetches from the Aparat API in pages
 * of 100, and opens a tapped video's embed page in WebViewActivity. setupViews starts the loading,
 * and the grid's scroll listener continues it once the last cell is visible. Each successful page
 * is shuffled, appended to both the adapter and the videos field, and then advances page. The
 * fields page, videos and hasMoreItems are written to the state bundle by e and read back in a,
 * which shows a non-empty restored list again. loadVideos starts no request while the loading flag
 * is set, and a flag in AppPreferences schedules the help dialog 2.5 seconds after the view is
 * built.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.AparatVideoModel;
import ir.talbetro.boom.model.rest.VideoModel;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.activity.WebViewActivity;
import ir.talbetro.boom.ui.customui.HeaderGridView;
import ir.talbetro.boom.ui.customui.NoDataPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LearnPaintingFragment extends TitledFragment {

    private HeaderGridView gridView;
    private RelativeLayout headerContainer;
    private VideoGridAdapter adapter;

    /**
     * Count of pages loaded so far, which is also the index of the next page to request. A value
     * of 0 selects the full-screen spinner and the first-page error view.
     */
    private int page = 0;

    /**
     * loadVideos sets this before a request, and the request's callbacks or updateVideos clear it.
     * While it is true, loadVideos returns without doing anything.
     */
    private boolean loading;
    /**
     * The scroll listener asks for another page only while this is true.
     */
    private boolean hasMoreItems;

    /**
     * Holds every loaded video in the same order as the adapter's items, so a grid position minus
     * the header cells indexes it directly. It is also the list saved to and restored from the
     * state bundle.
     */
    private List<VideoModel> videos = new ArrayList<>();

    private ProgressView loadingProgress;

    private ProgressView horizontalProgress;
    private NoDataPage noDataPage;

    @Override
    public View a(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_learn_painting, container, false);

        // When true, the help panel is activated and openHelp is posted below. showHelp then calls
        // AppPreferences.resetFlag on this same key.
        boolean helpDialog = AppPreferences.getFlag(m(), "videoHelpDialog") == true;

        ((MainActivity) m()).showToolbar();
        ((MainActivity) m()).setHelpActive(helpDialog);
        ((MainActivity) m()).setCloseButton();

        // A non-null bundle carries what e saved: the page counter, the video list and the paging
        // flag.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("page");
            videos = (List<VideoModel>) savedInstanceState.getSerializable("videoList");

            hasMoreItems = (boolean) savedInstanceState.getBoolean("hasMoreItems");
        }

        setupViews(v);

        // Restored videos refill the adapter without asking the server. The header is filled here
        // because handleResponse adds it only while page is 0, and a non-empty restored list
        // always comes with page at least 1.
        if (videos != null && videos.size() > 0) {
            try {
                adapter.clearVideos();
                gridView.setAdapter(adapter);

                setHasMoreItems(true);

                hideLoading();
                updateVideos(true, videos);

                addHeaderView();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // setupViews has already called loadVideos, so this call returns at once while that
            // request still keeps loading set.
            loadVideos();
        }

        // The isRegistered check keeps the fragment from being registered twice with EventBus if a
        // runs again; i unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (helpDialog) {
            try {
                // The Handler is created on the calling thread, and openHelp runs 2500 ms later
                // instead of inside a.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        openHelp();
                    }
                }, 2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return v;
    }

    /**
     * open help dialog
     */
    final void openHelp() {
        // Calls the subscriber directly with a fresh HelpDialog, the same method an EventBus post
        // of HelpDialog reaches.
        showHelp(new HelpDialog());
    }

    /**
     * Resets the help flag before asking MainActivity to show the dialog, so the flag is cleared
     * even if showing the dialog throws.
     */
    @Subscribe
    public void showHelp(HelpDialog n) {
        try {
            AppPreferences.resetFlag(m(), "videoHelpDialog");

            ((MainActivity) m()).showHelpDialog(R.string.helpDialogTitle, R.string.video_help);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setup all views
     */
    private void setupViews(View v) {
        gridView = (HeaderGridView) v.findViewById(R.id.videoGrid);
        // The item click listener reads this column count back to skip the header cells.
        gridView.setNumColumns(ViewUtils.getGridColumns(m()));

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // curVisible is one past the last visible position. For example, first 9, 12
                // visible and 21 total means the end has been reached.
                final int curVisible = firstVisibleItem + visibleItemCount;
                try {
                    // page > 0 keeps scrolling from requesting the first page, which setupViews
                    // loads itself. The loading and hasMoreItems checks stop duplicate requests
                    // and requests past the last page.
                    if (!loading && hasMoreItems && (curVisible == totalItemCount) && page > 0) {
                        loadVideos();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The container is added empty so the grid has its header row from the start.
        // addHeaderView fills it when the first page or a restored list is shown.
        headerContainer = new RelativeLayout(m());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(layoutParams);
        headerContainer.setGravity(RelativeLayout.CENTER_IN_PARENT);

        gridView.addHeaderView(headerContainer);

        adapter = new VideoGridAdapter();
        gridView.setAdapter(adapter);

        // Reapplies the flag, which may have come from the saved state.
        setHasMoreItems(hasMoreItems);

        gridView.setOnItemClickListener(itemClickListener);

        loadingProgress = (ProgressView) v.findViewById(R.id.loading_progress);
        horizontalProgress = (ProgressView) v.findViewById(R.id.horizontalProgressBar);
        noDataPage = (NoDataPage) v.findViewById(R.id.noDataPage);

        v.findViewById(R.id.btnShowHelp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHelpClosed(v);
            }
        });

        v.findViewById(R.id.btnSendVideo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSendVideoClick(v);
            }
        });

        // With a restored page, this request continues from offset page * 100 instead of starting
        // over.
        loadVideos();
    }

    /**
     * Handler for btnShowHelp: it passes false to MainActivity.showHelpPanel.
     */
    private void onHelpClosed(View v) {
        try {
            ((MainActivity) m()).showHelpPanel(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSendVideoClick(View v) {
        showSendVideoDialog();
    }

    private void showSendVideoDialog() {
        try {
            // Confirming opens the support page through ActivityNavigator. Exceptions thrown there
            // or while building the dialog are printed and swallowed.
            DialogFactory.createTextDialog(o(),
                    a(R.string.send_video_dialog_title),
                    a(R.string.send_video_dialog_description),
                    a(R.string.icon_cartooni_video),
                    a(R.string.go_to_support),
                    0,
                    true,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            try {
                                ActivityNavigator.openSupportPage(m());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add header to grid view
     */
    private void addHeaderView() {
        try {
            // Inflated with a null parent because the view is attached to headerContainer just
            // below. The adapter is then notified so the grid redraws with the filled header.
            LayoutInflater inflater = (LayoutInflater) m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View headerView = inflater.inflate(R.layout.header_draw_competition, null);

            TextView txtTitle = (TextView) headerView.findViewById(R.id.txtTitle);
            txtTitle.setText(a(R.string.learn_painting_header_title));

            headerContainer.setGravity(Gravity.CENTER);

            headerContainer.addView(headerView);

            adapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show page loading
     */
    private void showLoading() {
        try {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hide page loading
     */
    private void hideLoading() {
        try {
            loadingProgress.stop();
            loadingProgress.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show horizontal loading
     */
    private void showHorizontalLoading() {
        try {
            horizontalProgress.setVisibility(View.VISIBLE);
            horizontalProgress.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hide horizontal loading
     */
    private void hideHorizontalLoading() {
        try {
            horizontalProgress.stop();
            horizontalProgress.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show page error view
     */
    private void showError() {
        // Turns the no-data page into a warning with a retry button, and a click on the page calls
        // loadVideos again. Only Resources.NotFoundException is caught here; any other exception
        // reaches the try in failure.
        try {
            noDataPage.resetButton();

            noDataPage.setText(R.string.error_notification);

            noDataPage.setIconTypeface(Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
            noDataPage.setIcon(R.string.icon_warning);
            noDataPage.setButtonBackground(R.drawable.button_gray_selector);
            noDataPage.setTextColor(n().getColor(R.color.white));
            noDataPage.setButtonText(a(R.string.retry));
            noDataPage.showButton();
            noDataPage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRetryClick(v);
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * on error retry clicked
     */
    private void onRetryClick(View v) {
        loadVideos();
    }

    /**
     * api call for load videos
     */
    private void loadVideos() {
        // Scroll events keep firing at the end of the grid, but only the first one starts a
        // request while it is pending.
        if (!loading) {
            loading = true;
            // The full-screen spinner is used for the first page, and the horizontal bar for later
            // pages.
            if (page == 0) {
                showLoading();
            } else {
                showHorizontalLoading();
            }

            // Pages are 100 videos long, so page 0 asks for offset 0 and page 2 for offset 200.
            int offset = page * 100;
            BoomApiClient.getAparatInstance().getAparatVideos(100, offset, new Callback<AparatVideoModel>() {
                @Override
                public void success(AparatVideoModel aparatVideoModel, Response response) {
                    handleResponse(aparatVideoModel, response);
                }

                public void handleResponse(AparatVideoModel aparatVideoModel, Response response) {
                    try {
                        hideLoading();
                        hideHorizontalLoading();
                        if (aparatVideoModel.getVideobyuser() != null && aparatVideoModel.getVideobyuser().size() > 0) {
                            noDataPage.setVisibility(View.GONE);

                            List<VideoModel> videos = aparatVideoModel.getVideobyuser();

                            // The shuffle reorders only this page. The same shuffled list goes to
                            // the adapter and to the videos field, so grid positions still match.
                            Collections.shuffle(videos);

                            // updateVideos sets hasMoreItems to true; the pagingForward check
                            // below then replaces that with what the server reports.
                            updateVideos(true, videos);
                            adapter.notifyDataSetChanged();

                            //Setting has more items flag for endless paging
                            if (!TextUtils.isEmpty(aparatVideoModel.getUi().getPagingForward())) {
                                setHasMoreItems(true);
                            } else {
                                setHasMoreItems(false);
                            }

                            // The header is filled only with the first page, which is why this
                            // check comes before page is incremented.
                            if (page == 0) {
                                addHeaderView();
                            }

                            // page advances only when videos arrived, so an empty answer leaves
                            // the next request at the same offset.
                            page++;

                            LearnPaintingFragment.this.videos.addAll(videos);

                        } else {
                            // A missing or empty list ends paging, so the scroll listener stops
                            // asking for more.
                            LearnPaintingFragment.this.hasMoreItems = false;
                        }
                        LearnPaintingFragment.this.loading = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        loading = false;
                        // Only a first-page failure shows the error view. For later pages, the
                        // cleared loading flag lets the next scroll to the end try again.
                        if (page == 0) {
                            hideLoading();
                            hideHorizontalLoading();
                            showError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.learn_painting;
    }

    @Override
    public void i() {
        // Unregistering happens before super.i; after that, MainActivity is asked to hide the back
        // button background.
        EventBus.getDefault().unregister(this);

        super.i();

        try {
            ((MainActivity) m()).hideBackButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        try {
            outState.putInt("page", page);
            // The cast requires the list to be a serializable List implementation, such as the
            // ArrayList the field starts as.
            outState.putSerializable("videoList", (Serializable) videos);

            outState.putBoolean("hasMoreItems", getHasMoreItems());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update video list
     */
    public void updateVideos(boolean isNew, List<? extends Object> videos) {
        setHasMoreItems(isNew);
        setLoading(false);

        if (videos != null && videos.size() > 0) {
            if (this.adapter instanceof BaseListAdapter) {
                this.adapter.addItems((List<VideoModel>) videos);
            }
        }
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public boolean getHasMoreItems() {
        return this.hasMoreItems;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // the header row takes one cell per column
                int viewPosition = position - gridView.getNumColumns();

                // For example, with 3 columns a tap at position 5 gives viewPosition 2, the third
                // video. A tap on a header cell gives a negative index, whose exception is caught
                // and printed inside the Runnable.
                ViewAnimations.squeezeBounce(view, new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The embed URL is built from the video's uid, and the title from the
                            // same videos entry is passed to WebViewActivity.
                            String url = "http://www.aparat.com/" +
                                    "video/video/embed/vt/frame/pid/0/showadstart/yes/showvideo/yes/videohash/" +
                                    videos.get(viewPosition).getUid() + "?data[as]=1";
                            Intent intent = WebViewActivity.newIntent(m(), videos.get(viewPosition).getTitle(), url, 12);

                            m().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                            m().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Video grid adapter
     */
    public class VideoGridAdapter extends BaseListAdapter<VideoModel> {
        private LayoutInflater inflater;
        private boolean compactLayout;
        /**
         * Side of one square cell in compact layouts: screen width minus two small paddings and
         * two 4 dp gaps, split into 3. For example, 720 px width, 16 px padding and 8 px per 4 dp
         * give (720 - 32 - 16) / 3 = 224.
         */
        private int itemSize = ((m().getWindowManager().getDefaultDisplay().getWidth() -
                (n().getDimensionPixelSize(R.dimen.global_padding_small) * 2) -
                (AppUtils.dpToPx(n(), 4) * 2)) / 3);


        @Override
        public Object getItem(int position) {
            return getVideo(position);
        }

        public VideoGridAdapter() {
            // Compact sizing is decided once per adapter, from ViewUtils.isSmallScreen.
            compactLayout = ViewUtils.isSmallScreen(m());

            inflater = LayoutInflater.from(m());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoViewHolder viewHolder;
            // New rows are inflated, sized when compact, and get their child views cached in a
            // VideoViewHolder tag. Recycled rows reuse that holder and keep the size set when they
            // were inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_learn_painting, parent, false);

                viewHolder = new VideoViewHolder();
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.parent);
                if (compactLayout) {
                    viewHolder.container.getLayoutParams().height = itemSize;
                    viewHolder.container.getLayoutParams().width = itemSize;

                    viewHolder.container.requestLayout();
                }
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.videoIcon = (TextView) convertView.findViewById(R.id.video_icon);
                viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.video_title);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VideoViewHolder) convertView.getTag();
            }

            // Image and title are rebound on every call because a recycled view still shows its
            // previous item.
            AvatarLoader.loadImageWithListener(m(), getVideo(position).getImageLink(), viewHolder.image, 10, null);

            String title = getVideo(position).getTitle();
            // Two fixed substrings are removed only from the displayed text; the VideoModel title
            // itself is unchanged, so the web view still gets the full title.
            title = title.replace("(\u0628\u0627\u0632\u06cc \u0628\u0648\u0645)", "");
            title = title.replace("\u0646\u0642\u0627\u0634\u06cc", "");
            viewHolder.videoTitle.setText(title);
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public VideoModel getVideo(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getVideo(position).getId();
        }

        /**
         * Empties the shared items list, skipping the clear when it is null, and refreshes the
         * grid either way.
         */
        public void clearVideos() {
            try {
                if (items != null) {
                    items.clear();
                }

                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public class VideoViewHolder {
            public RelativeLayout container;
            public ImageView image;
            public TextView videoTitle;
            public TextView videoIcon;
        }

    }
}
