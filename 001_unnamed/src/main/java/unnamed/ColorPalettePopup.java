/*
 * Shows a grid of selectable colors in a popup: default colors from resources first, then colors
 * of purchased store items, then locked colors of items not yet bought. Construction inflates the
 * layout, builds the color list, binds a ColorAdapter and registers the popup on EventBus so that
 * a PanelStateEvent scrolls the grid back to the top; dismiss unregisters it. Tapping an unlocked
 * color records it in the static selectedIndex, reports it to the LevelCallback and posts a
 * ColorHolder event. Tapping a locked color checks the coin balance and may schedule a purchase
 * dialog, whose change callback rebuilds the list so that bought colors appear unlocked.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.store.ColorItem;
import ir.talbetro.boom.model.store.StoreItem;
import ir.talbetro.boom.model.store.StorePackage;
import ir.talbetro.boom.model.store.StoreSubItem;
import ir.talbetro.boom.ui.activity.DrawingActivity;

import java.util.ArrayList;
import java.util.List;

public class ColorPalettePopup extends PopupWindow {

    /**
     * Static, so the choice is shared by every popup instance and kept after one is dismissed; -1
     * means nothing has been picked yet, and in that case getView marks position 6 as selected.
     */
    public static int selectedIndex = -1;
    /**
     * Type passed to getStorePackageByType when init loads the colors.
     */
    private final int packageId = 6;
    private StorePackage storePackage;
    /**
     * Backs ColorAdapter, whose getCount and getItemAt read it directly, so replacing it has to be
     * followed by a new adapter, as bindAdapter does.
     */
    private List<ColorItem> colors;
    private GridView colorGrid;
    private ColorAdapter adapter;

    private Context context;
    private View contentView;
    private LevelCallback colorListener;
    /**
     * Bound to the Looper of the thread that builds the popup; handleColorClick uses it to delay
     * the purchase dialog.
     */
    private Handler handler = new Handler();

    public ColorPalettePopup(Context context, LevelCallback colorListener) {
        super();

        this.context = context;
        this.colorListener = colorListener;
        setBackgroundDrawable(null);

        init();
    }

    public View getPaletteView() {
        return contentView;
    }

    private void init() {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.draw_option_color, null, false);

        // A failure while loading the package or reading its items leaves an empty list instead of
        // aborting construction.
        try {

            // Gets the store package
            storePackage = LastDrawsCache.getInstance()
                    .getStorePackageByType(context, packageId);

            // Gets the color items for proper configuration
            colors = buildColorItems(storePackage.getItems());

        } catch (Exception ignored) {
            // Creates the empty list of color items
            colors = new ArrayList<>();
        }

        // Gets the grid view for colors list
        colorGrid = (GridView) contentView.findViewById(R.id.draw_option_color_grid);
        // Binds the adapter to the view
        bindAdapter();

        // The isRegistered check keeps the popup from being registered twice, which EventBus
        // refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registers to event-bus
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Rebuilds colors from storePackage and installs a fresh ColorAdapter, so it also serves as
     * the refresh path. If storePackage is null because loading failed in init, the first line
     * throws, the error is only printed, and no adapter is set on the first bind.
     */
    private void bindAdapter() {

        try {

            // Builds the list of items
            colors = buildColorItems(storePackage.getItems());
            // Initializes the adapter object
            adapter = new ColorAdapter();
            // Sets the adapter to the view
            colorGrid.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by EventBus for each posted PanelStateEvent while the popup is registered, which is
     * from init until dismiss.
     */
    @Subscribe
    public void onPanelCollapsed(PanelStateEvent event) {
        try {
            // Gets the top of the grid initially
            colorGrid.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the purchase dialog's onChanged callback, so a color bought there is rebuilt as
     * unlocked.
     */
    private void refreshColors() {

        try {

            // This section is for keeping the list up to date
            bindAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: item A bought with a1,a2, item B not bought with b1,b2, item C bought with c1 gives
     * [a1,a2], then [a1,a2,b2,b1], then [c1,a1,a2,b2,b1]; prepending defaults d0,d1 yields
     * [d0,d1,c1,a1,a2,b2,b1]. Later bought items therefore come before earlier ones. A null items
     * array throws, and both callers catch that.
     */
    private List<ColorItem> buildColorItems(StoreItem[] items) {

        List<ColorItem> list = new ArrayList<>();

        for (int i = 0; i < items.length; i++) {

            // Gets the related entities for proper processing
            int itemId = items[i].getId();
            List<StoreSubItem> subItems = items[i].getSubItems();

            // This section separates two major conditions for locked/unlocked items
            if (BoomDatabase.getInstance().hasBoughtItem(itemId)) {

                // Puts the unlocked colors at the front in their original order
                for (int j = subItems.size() - 1; j >= 0; j--) {
                    list.add(0, new ColorItem(itemId, subItems.get(j).getColor(), false));
                }

            } else {

                // Appends the locked colors in reversed order
                for (int j = subItems.size() - 1; j >= 0; j--) {
                    list.add(new ColorItem(itemId, subItems.get(j).getColor(), true));
                }

            }

        }

        // A missing or unreadable default_colors array only skips the defaults; the store colors
        // are still returned.
        try {
            // Puts the default colors at the front in their original order
            String[] defaultColors = context.getResources().getStringArray(R.array.default_colors);
            for (int i = defaultColors.length - 1; i >= 0; i--) {
                // Default colors carry store item id 0 and are never locked.
                list.add(0, new ColorItem(0, defaultColors[i], false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The packageId parameter shadows the field and holds the store item id passed by onItemClick,
     * while the package itself is looked up again with type 6. With a coin balance of zero or less
     * only a toast is shown; otherwise the purchase dialog runnable is posted to run 500 ms later.
     */
    private void handleColorClick(boolean isLocked, final int packageId) {

        // Checks the coin balance of the user
        if (BoomDatabase.getInstance().getProfile().getCoin() <= 0) {

            try {
                // Tells the user that he should get more coins
                ToastUtil.showMessage(context, context.getString(R.string.getCoinAfterGame));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // The caller in the adapter always passes true here.
            if (isLocked) {
                try {
                    // Tells the user that color is locked
                    ToastUtil.showMessageWithColor(context, context.getString(R.string.colorIsLocked), 750);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Resolves the package to be opened in its own dialog
            final StorePackage storePackage = LastDrawsCache.getInstance()
                    .getStorePackageByType(context, 6);

            // Opens the purchase dialog after a short delay
            handler.postDelayed(PurchaseDialogRunnable.create(
                    this, storePackage, packageId), 500);

        }

    }

    /**
     * Chooses the store dialog by host: a DrawingActivity gets createStoreDialogWithPosition with
     * true, any other host gets createStoreDialogAlt with false. Both paths cast context to
     * FragmentActivity, and a host of another type throws ClassCastException, which is only
     * printed.
     */
    void openPurchaseDialog(StorePackage storePackage, int itemId) {

        try {

            if (context instanceof DrawingActivity) {
                DialogFactory.createStoreDialogWithPosition(context, ((FragmentActivity) context).getSupportFragmentManager(), storePackage, itemId, true, new DialogCallback() {
                    @Override
                    public void onChanged() {
                        refreshColors();
                    }
                });
            } else {
                DialogFactory.createStoreDialogAlt(context, ((FragmentActivity) context).getSupportFragmentManager(), storePackage, itemId, false, new DialogCallback() {
                    @Override
                    public void onChanged() {
                        refreshColors();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregisters before super.dismiss so that the bus keeps no reference to a closed popup.
     */
    @Override
    public void dismiss() {

        // Unregisters from the event bus
        EventBus.getDefault().unregister(this);

        // Invokes the desired action for disposal
        super.dismiss();
    }

    /**
     * As an inner class it reads the popup's context, colors, selectedIndex and colorListener
     * directly.
     */
    public class ColorAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private boolean sizeEnabled = false;
        private int itemSize;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ColorAdapter() {

            // Casts context to Activity; a context of another type throws here, inside
            // bindAdapter's try, and no adapter is set. On small screens each cell becomes a 35 dp
            // square.
            if (context != null && ViewUtils.isSmallScreen((Activity) context)) {
                // Initial config for table being opened on small devices
                sizeEnabled = true;
                itemSize = AppUtils.dpToPx(context.getResources(), 35);
            }

        }

        public class ViewHolder {
            public FrameLayout container;
            public View colorSwatch;
            public TextView lockIcon;
            public View selector;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // New cells inflate and tag a ViewHolder, while recycled cells read it back, so every
            // state set below has to be set in both branches.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.component_color_palette_list_item, null, false);
                holder.container = (FrameLayout) convertView.findViewById(R.id.colorParent);
                holder.colorSwatch = convertView.findViewById(R.id.txtColor);
                holder.lockIcon = (TextView) convertView.findViewById(R.id.txtLock);
                holder.selector = convertView.findViewById(R.id.selector);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only on small screens; otherwise cells keep the size given by the layout.
            if (sizeEnabled) {
                holder.container.getLayoutParams().height = itemSize;
                holder.container.getLayoutParams().width = itemSize;
                holder.container.requestLayout();
            }

            final ColorItem item = getItemAt(position);

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // getView does not catch it.
            ViewUtils.setGradientColor(holder.colorSwatch, Color.parseColor(item.getColor()));
            if (item.isLocked()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }

            // With selectedIndex at -1 only position 6 is marked; otherwise only the cell at
            // selectedIndex is. Each branch sets visibility explicitly because recycled cells keep
            // their previous state.
            if (selectedIndex == -1) {
                if (position == 6) {
                    holder.selector.setVisibility(View.VISIBLE);
                } else {
                    holder.selector.setVisibility(View.INVISIBLE);
                }
            } else if (selectedIndex == position) {
                holder.selector.setVisibility(View.VISIBLE);
            } else {
                holder.selector.setVisibility(View.INVISIBLE);
            }

            // A new listener is attached on every bind so that a recycled cell reports its current
            // item and position.
            holder.container.setOnClickListener(ColorItemClickListener.create(this, item, position, holder));

            return convertView;
        }

        /**
         * Locked items go to handleColorClick. An unlocked item is applied only when a
         * colorListener exists and the item is not already selected, so tapping the current color
         * again does nothing. notifyDataSetChanged redraws the grid so the previously marked cell
         * loses its selector.
         */
        final void onItemClick(ColorItem item, int position, ViewHolder holder, View v) {
            if (item.isLocked()) {
                handleColorClick(true, item.getStoreItemId());
            } else {
                if (colorListener != null && selectedIndex != position) {
                    holder.selector.setVisibility(View.VISIBLE);
                    selectedIndex = position;
                    // The listener gets the parsed int color, while the event carries the original
                    // string.
                    colorListener.onLevelChanged(Color.parseColor(item.getColor()));
                    EventBus.getDefault().post(new ColorHolder(item.getColor()));
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return colors.size();
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside colors.
         */
        public ColorItem getItemAt(int position) {
            return colors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
