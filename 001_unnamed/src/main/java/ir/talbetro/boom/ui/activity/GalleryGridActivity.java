/*
 * Shows a list of user pictures, passed in through the launching intent, as a grid of thumbnails
 * and opens the slide-show screen at whichever cell is tapped. createIntent packs a drawing-report
 * flag and a serializable picture list into the intent. onCreate reads the flags, builds the
 * toolbar and grid, then passes the list to the grid and refreshes the inner GridAdapter. A tap
 * hands the adapter's whole list and the tapped position to GallerySlideShowActivity, using the
 * report variant of its intent when the flag is set. While the screen is resumed, a push receiver
 * is registered with the local broadcast manager, and it is removed again on pause.
 */
package ir.talbetro.boom.ui.activity;

import android.support.v4.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.paging.listview.PagingGridView;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.ui.customui.NoDataPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseListAdapter;
import unnamed.GalleryGridClickListener;
import unnamed.GalleryGridItemClickListener;
import unnamed.AvatarLoader;
import unnamed.PushBroadcastReceiver;
import unnamed.ViewUtils;

public class GalleryGridActivity extends BaseAppCompatActivity {

    /**
     * Round-trips through the instance state as a string, so it survives recreation.
     */
    private Uri imageUri;
    private TextView backButton;
    private ProgressView loadingProgress;
    private ProgressView horizontalProgress;
    private GridAdapter adapter;
    private PagingGridView galleryGrid;
    private PushBroadcastReceiver receiver;
    /**
     * Stays empty unless the intent carries "extra_username". createIntent does not add that key,
     * so a caller wanting a name in the title must add it itself.
     */
    private String username = "";
    /**
     * Chooses both the page title and which slide-show intent a tap launches.
     */
    private boolean drawingReport = false;
    private NoDataPage noDataView;

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List implementation
     * such as ArrayList, or the cast throws a ClassCastException.
     */
    public static Intent createIntent(Context starter, boolean drawingReport, List<UserPicture> gallery) {
        Intent intent = new Intent(starter, GalleryGridActivity.class);
        intent.putExtra("extra_drawingReport", drawingReport);
        intent.putExtra("extra_picture", (Serializable) gallery);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new screen slides up from the bottom while the previous one fades; finish plays the
        // reverse pair.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_gallery_grid);
        // Both flags must be read before setupToolbar, because the title text depends on
        // drawingReport and username.
        if (getIntent().getExtras().containsKey("extra_drawingReport"))
            drawingReport = getIntent().getBooleanExtra("extra_drawingReport", false);
        if (getIntent().getExtras().containsKey("extra_username"))
            username = getIntent().getStringExtra("extra_username");
        setupToolbar();
        // setupViews must run before loadPictures, which touches the progress views, the no-data
        // page, the grid and the adapter.
        setupViews();
        loadPictures(getIntent());
    }

    /**
     * A failed cast of the extra is caught and logged, which leaves the empty default list in
     * place.
     */
    private void loadPictures(Intent intent) {
        List<UserPicture> gallery = new ArrayList<>();
        try {
            gallery = (List<UserPicture>) intent.getSerializableExtra("extra_picture");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Both spinners stop whether or not any pictures arrived.
        loadingProgress.stop();
        loadingProgress.setVisibility(View.INVISIBLE);
        horizontalProgress.stop();
        // Only a non-empty list hides the no-data page; with zero pictures it keeps whatever
        // visibility the layout gave it.
        if (gallery.size() > 0) {
            noDataView.setVisibility(View.GONE);
            galleryGrid.a(false, gallery);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupToolbar() {
        /* setup custom toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        // Zero insets let the custom title layout span the full toolbar width.
        toolbar.setContentInsetsAbsolute(0, 0);
        // An empty built-in title leaves only the custom activityTitle text visible.
        setTitle("");
        /* setup page title */
        TextView pageTitle = (TextView) toolbar.findViewById(R.id.activityTitle);
        // If the string lookup fails, the exception is only logged and the title keeps its layout
        // text.
        try {
            if (!drawingReport)
                pageTitle.setText(getString(R.string.instagram_title_photos, username));
            else
                pageTitle.setText(getString(R.string.reported_drawing));
        } catch (Exception e) {
            e.printStackTrace();
        }
        /* back button */
        backButton = (TextView) findViewById(R.id.backBtn);
        // The button is a TextView that shows an icon glyph taken from a string resource.
        backButton.setText(getString(R.string.icon_cartooni_back));
        backButton.setOnClickListener(GalleryGridClickListener.create(this));
    }

    /**
     * This is private and is reached only through handleBackClick. finish is overridden, so the
     * closing transition still plays.
     */
    private void onBackClicked(View v) {
        finish();
    }

    private void setupViews() {
        loadingProgress = (ProgressView) findViewById(R.id.loading_screen);
        horizontalProgress = (ProgressView) findViewById(R.id.horizontalProgressBar);
        noDataView = (NoDataPage) findViewById(R.id.noDataPage);
        galleryGrid = (PagingGridView) findViewById(R.id.galleryGrid);
        // The column count comes from a screen-based helper and is not fixed here.
        galleryGrid.setNumColumns(ViewUtils.getGridColumns(this));
        adapter = new GridAdapter();
        galleryGrid.setAdapter(adapter);
        galleryGrid.setHasMoreItems(true);
        galleryGrid.setOnItemClickListener(GalleryGridItemClickListener.create(this));
    }

    /**
     * The whole adapter list goes along with the position, so the slide show can page across every
     * picture starting at the tapped one.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (!drawingReport)
            startActivity(GallerySlideShowActivity.createIntent(this, position, adapter.getPictures()));
        else
            startActivity(GallerySlideShowActivity.createIntent(this, position, true, adapter.getPictures()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A fresh receiver is made on each resume. onPause unregisters that same instance, so
            // each registration is paired with one removal.
            receiver = new PushBroadcastReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                    new IntentFilter("showMsgBannerAction"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null uri writes no key, which is why restore checks containsKey first.
        if (imageUri != null)
            outState.putString("imageUri", imageUri.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("imageUri"))
            imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish, so the previous screen fades in while this one
        // slides down.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
    }

    /**
     * Binds UserPicture items from the inherited items list to recycled grid cells, sizing the
     * cells itself only on small screens.
     */
    public class GridAdapter extends BaseListAdapter<UserPicture> {

        /**
         * This is set only on small screens; elsewhere, cells keep their layout size.
         */
        private boolean squareThumbnails = false;
        private int thumbnailSize = 0;
        private LayoutInflater inflater;

        public GridAdapter() {
            squareThumbnails = ViewUtils.isSmallScreen(GalleryGridActivity.this);
            int padding = getResources().getDimensionPixelSize(R.dimen.global_padding_small);
            int paddingDp = AppUtils.dpToPx(getResources(), 4);
            // Subtracts both side paddings and divides by three. For example, a 1080px display
            // with 16px small padding and 4dp at 3x (12px) gives 1080 - 32 - 24 = 1024, and 1024 /
            // 3 = 341 by integer division.
            int width = getWindowManager().getDefaultDisplay().getWidth() - (2 * padding) - (2 * paddingDp);
            thumbnailSize = width / 3;
            inflater = LayoutInflater.from(GalleryGridActivity.this);
        }

        @Override
        public Object getItem(int position) {
            return getPicture(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;

            // Recycling: the holder is stored in the view tag, and square sizing is applied only
            // on inflation, since reused views keep their size.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_gallery_grid_item, parent, false);
                holder = new GridItemHolder();
                holder.parent = (FrameLayout) convertView.findViewById(R.id.parent);
                if (squareThumbnails) {
                    holder.parent.getLayoutParams().height = thumbnailSize;
                    holder.parent.getLayoutParams().width = thumbnailSize;
                    holder.parent.requestLayout();
                }
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            UserPicture item = getPicture(position);
            // The image is reloaded on every bind, because a recycled cell may still show an
            // earlier item.
            AvatarLoader.loadImage(GalleryGridActivity.this, holder.image, item.getUrl());

            return convertView;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        public UserPicture getPicture(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the picture itself rather than the position.
            return getPicture(position).getId();
        }

        public class GridItemHolder {
            public FrameLayout parent;
            public ImageView image;
        }

        /**
         * Returns the adapter's own list object, which is what the slide show receives.
         */
        public List<UserPicture> getPictures() {
            return this.items;
        }
    }

    // Entry points used by the generated listener classes
    public static void handleBackClick(GalleryGridActivity activity, View v) {
        activity.onBackClicked(v);
    }

    public static void handleItemClick(GalleryGridActivity activity, AdapterView<?> parent, View view, int position, long id) {
        activity.onItemClicked(parent, view, position, id);
    }
}
