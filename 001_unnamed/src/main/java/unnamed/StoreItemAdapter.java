/*
 * Lists the paid items of one store package, greys out items the player owns or that an active
 * multiplier blocks, and hands purchase taps to a PurchaseListener. The constructor reads the
 * bought-item records once from BoomDatabase, and isBoughtItem and showTimeLeft both work from
 * that snapshot, while buildItemList asks the database directly so unbought items come first.
 * getView binds each row and may, through isBoughtItem, switch on the shared multiplierActive
 * flag, which dims every row on the next redraw. Taps go through handlePurchaseClick, which either
 * shows a toast or starts a bounce animation with purchaseItem as its callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.BoughtItem;
import ir.talbetro.boom.model.store.StoreItem;
import ir.talbetro.boom.model.store.StorePackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private StorePackage storePackage;
    private List<StoreItem> items;
    /**
     * Set to true by isBoughtItem once a live bought record of type 4 matches a row. Nothing here
     * resets it, so from then on every row is drawn dimmed, and taps on package 3 items show a
     * toast.
     */
    private boolean multiplierActive;
    private ItemStoreDialog.PurchaseListener listener;
    /**
     * isBoughtItem counts a record as live only if it expires after this moment. An item that
     * expires while the list is open therefore still reads as bought until the adapter is created
     * again.
     */
    private long createdTime = System.currentTimeMillis();
    /**
     * Snapshot of the bought items; the constructor replaces this empty list with the records from
     * the database.
     */
    private List<BoughtItem>boughtItems = new ArrayList<>();


    public StoreItemAdapter(StorePackage storePackage, Context context, ItemStoreDialog
            .PurchaseListener listener) {
        boughtItems = BoomDatabase.getInstance().getBoughtItems();
        this.storePackage = storePackage;
        // storePackage must already be assigned here, because buildItemList reads its type to
        // decide whether to reverse the order.
        items = buildItemList(storePackage.getItems());
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; getView stores
     * it as the row's tag.
     */
    class StoreItemViewHolder {
        private RelativeLayout parentLayout;
        private RelativeLayout checkboxLayout;
        private TextView iconView;
        private TextView multiplierView;
        private TextView timeLeftView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView costView;
        private TextView moneyCostView;
        private LinearLayout detailContainer;
        private LinearLayout timeContainer;


        public StoreItemViewHolder(View view) {
            parentLayout = (RelativeLayout) view.findViewById(R.id.parent);
            checkboxLayout = (RelativeLayout) view.findViewById(R.id.checkbox);
            iconView = (TextView) view.findViewById(R.id.itemIcon);
            multiplierView = (TextView) view.findViewById(R.id.multiplier);
            titleView = (TextView) view.findViewById(R.id.itemTitle);
            detailContainer = (LinearLayout) view.findViewById(R.id.detailContainer);
            descriptionView = (TextView) view.findViewById(R.id.itemDescription);
            costView = (TextView) view.findViewById(R.id.cost);
            moneyCostView = (TextView) view.findViewById(R.id.money_cost);
            timeContainer = (LinearLayout) view.findViewById(R.id.timeContainer);
            timeLeftView = (TextView) view.findViewById(R.id.timeLeft);


        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreItemViewHolder holder;

        // A null convertView means there is no row to recycle, so a fresh one is inflated and its
        // holder is attached as the tag. Otherwise the holder from the earlier inflation is
        // reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_store_item_simple, parent, false);
            holder = new StoreItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StoreItemViewHolder) convertView.getTag();

        }

        final StoreItem item = getStoreItem(position);

        // Any exception while binding, such as Color.parseColor rejecting the package colour
        // string, is only printed, and the row keeps whatever it already showed.
        try {
            holder.titleView.setText(item.getTitle());
            holder.descriptionView.setText(item.getDescription());

            // Items with sub-items clear the icon and hide the multiplier view.
            if (!item.hasSubItems()) {
                //@formatter:off
                String fontIcon = item.hasIconFontCharacter() ?
                        item.getIcon() : storePackage.getIconFontCharacter();
                //@formatter:on

                holder.iconView.setText(fontIcon);
                // The icon text falls back to the package's font character when the item has none
                // of its own, and is drawn in the package colour.
                holder.iconView.setTextColor(Color.parseColor(storePackage.getColor()));

                // The multiplier view is shown only for items with a multiplier.
                if (item.getIconFontMultiplier() > 0) {
                    // For example, a multiplier of 3 is shown as x3, with the number passed
                    // through NumberFormatter, in the package colour.
                    holder.multiplierView.setText("x" + NumberFormatter.format(item
                            .getIconFontMultiplier()));
                    holder.multiplierView.setTextColor(Color.parseColor(storePackage.getColor()));
                    holder.multiplierView.setVisibility(View.VISIBLE);
                } else {
                    holder.multiplierView.setVisibility(View.GONE);
                }
            } else {
                // Cleared because a recycled row may still show the icon of a previous item.
                holder.iconView.setText("");
                holder.multiplierView.setVisibility(View.GONE);
            }

            // Items flagged by isBazzarItem show their price through the cost string resource in
            // moneyCostView, while the others show the bare formatted number in costView.
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            if (item.isBazzarItem()) {
                holder.costView.setVisibility(View.INVISIBLE);
                holder.moneyCostView.setVisibility(View.VISIBLE);
                holder.moneyCostView.setText(context.getString(R.string.cost, NumberFormatter.format
                        (item
                                .getCost())));
            } else {
                holder.costView.setVisibility(View.VISIBLE);
                holder.moneyCostView.setVisibility(View.INVISIBLE);
                holder.costView.setText(NumberFormatter.format((item.getCost())));

            }

            ViewUtils.tintBackground(context.getResources(), holder.timeContainer, R.color.app_blue, R.drawable.result_score_purple_bg);
            // isBoughtItem runs first, so it can set multiplierActive and request a redraw of the
            // whole list while this row is still being bound.
            if (isBoughtItem(item.getId()) || multiplierActive) {


                holder.detailContainer.setAlpha(.5f);
                holder.multiplierView.setAlpha(.5f);
                holder.iconView.setAlpha(.5f);
                // Owned or blocked rows hide costView but leave moneyCostView as set above, then
                // show the checkbox layout and the time left.
                holder.costView.setVisibility(View.INVISIBLE);
                holder.timeLeftView.setVisibility(View.VISIBLE);
                holder.timeContainer.setVisibility(View.VISIBLE);
                holder.checkboxLayout.setVisibility(View.VISIBLE);
                // showTimeLeft hides timeContainer again when no live record matches, for example
                // when the row is dimmed only because of the multiplier.
                showTimeLeft(item.getId(), holder.timeLeftView, holder.timeContainer);

            } else {

                holder.detailContainer.setAlpha(1f);
                holder.multiplierView.setAlpha(1f);
                holder.iconView.setAlpha(1f);
                // Visibility is restored because a recycled row may have had its cost hidden by
                // the dimmed branch.
                if (item.isBazzarItem()) {
                    holder.moneyCostView.setVisibility(View.VISIBLE);
                } else {
                    holder.costView.setVisibility(View.VISIBLE);
                }
                holder.timeLeftView.setVisibility(View.INVISIBLE);
                holder.timeContainer.setVisibility(View.INVISIBLE);
                holder.checkboxLayout.setVisibility(View.GONE);
            }


            // The listener is replaced on every bind so the lambda captures this row's current
            // item and position, not those from the row's previous use.
            holder.parentLayout.setOnClickListener(v -> handlePurchaseClick(item, position, v));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Checks run in order. A package 3 item while a multiplier is active is refused first, then an
     * item that is already owned, and only otherwise does squeezeBounce run with purchaseItem as
     * its callback.
     */
    private void handlePurchaseClick(StoreItem item, int position, View v) {
        if (item.getPackageId() == 3 && multiplierActive) {
            ToastUtil.showMessage(context, context.getString(R.string.hasMultiplier));
        } else if (isBoughtItem(item.getId())) {
            ToastUtil.showMessage(context, context.getString(R.string.alreadyBoughtFromStore));
        } else {
            ViewAnimations.squeezeBounce(v, () -> purchaseItem(item, position));
        }
    }

    /**
     * Passes the item id, list position and item to the PurchaseListener given to the constructor;
     * nothing here marks the item as bought.
     */
    final void purchaseItem(StoreItem item, int position) {
        listener.onPurchase(item.getId(), position, item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        //@formatter:off
        return getStoreItem(position);
    }

    /**
     * Reads the filtered list built in the constructor, so a position outside 0 to getCount minus
     * 1 throws IndexOutOfBoundsException.
     */
    public StoreItem getStoreItem(int position) {
        //@formatter:on
        return items.get(position);
    }

    /**
     * Returns the adapter's own list, so callers that change it change the rows.
     */
    public List<StoreItem> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    /**
     * Seconds left come from the last record in boughtItems whose item id matches, measured
     * against the current clock rather than createdTime. The unit is picked from largest to
     * smallest: 90000 seconds gives 1 day, 7200 gives 2 hours, 150 gives 2 minutes and 45 gives 0
     * minutes. The number is joined to the unit string before NumberFormatter.format receives it.
     */
    private void showTimeLeft(int itemId, TextView totaltimeleft, View container) {
        long timeInSec = 0L;
        for (BoughtItem boughtItem : boughtItems) {
            timeInSec = boughtItem.getItemId() == itemId ? (boughtItem.getExpireTime() - System.currentTimeMillis()) / 1000 : timeInSec;
        }
        // Zero or less means there is no matching record or the record has already expired, so the
        // container is hidden instead of showing a count.
        if (timeInSec <= 0) {
            container.setVisibility(View.INVISIBLE);
            return;
        }
        long days = timeInSec / 86400;
        if (days >= 1) {
            totaltimeleft.setText(NumberFormatter.format(days + context.getString(R.string.day)));
        } else {
            long hours = timeInSec / 3600;
            if (hours >= 1)
                totaltimeleft.setText(NumberFormatter.format(hours + context.getString(R.string.hour)));
            else {
                long minutes = timeInSec / 60;
                totaltimeleft.setText(NumberFormatter.format(minutes + context.getString(R.string.min)));
            }
        }

    }

    /**
     * Free items are dropped. Unbought items are pushed to the front, which reverses their order,
     * and bought items are appended in order, so A unbought, B bought, C unbought becomes C, A, B.
     * Package type 1 then reverses the whole list to B, A, C. Ownership here comes from
     * BoomDatabase.hasBoughtItem, not from the expiry check.
     */
    private List<StoreItem> buildItemList(StoreItem[] storePackageItems) {
        List<StoreItem> items = new ArrayList<>();
        for (StoreItem it : storePackageItems) {
            if (!it.isFree()) {
                if (!BoomDatabase.getInstance().hasBoughtItem(it.getId()))
                    items.add(0, it);
                else
                    items.add(it);
            }
        }

        //@formatter:off
        int packageType = storePackage.getType();

        if (packageType == 1) {
            Collections.reverse(items);
        }
        //@formatter:on

        return items;
    }

    /**
     * An item counts as bought only if a record with its id expires after createdTime. The
     * !multiplierActive guard sets the flag and calls notifyDataSetChanged only once, so the
     * redraw it triggers does not ask for another redraw on each later bind.
     */
    private boolean isBoughtItem(int itemId) {
        if (boughtItems.size() != 0) {
            for (BoughtItem boughtItem : boughtItems) {
                if (boughtItem.getItemId() == itemId && boughtItem.getExpireTime() > createdTime) {
                    // a live item of type 4 marks the multiplier as active for the whole list
                    if (boughtItem.getType() == 4 && !multiplierActive) {
                        multiplierActive = true;
                        notifyDataSetChanged();
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
