/*
 * Lists coin packages for sale and binds each row's image, coin count, price, and optional old
 * price and discount badge through a cached view holder. A tap goes from CoinClickListener to
 * postBuyEvent, which plays a squeeze-bounce on the row and then runs CoinPurchaseTask. That task
 * calls sendBuyCoinEvent, which posts a CoinPurchase on the default EventBus. setSelectedIndex
 * marks one row whose price button becomes a retry label, and setCoinPackages swaps the data. Both
 * setters call notifyDataSetChanged so the rows are drawn again.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.store.CoinPackage;

import java.util.ArrayList;
import java.util.List;

public class CoinPackageAdapter extends BaseAdapter {

    private Context context;
    /**
     * -1 means no row is selected, because positions start at 0.
     */
    private int selectedIndex = -1;

    private List<CoinPackage> coinPackages = new ArrayList<>();
    private LayoutInflater inflater;

    public CoinPackageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return coinPackages.size();
    }

    @Override
    public Object getItem(int position) {
        return coinPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell packages apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CoinPackageViewHolder vh;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_* attributes on the row's root are not
            // applied.
            convertView = this.inflater.inflate(R.layout.row_coin_package, null);
            vh = new CoinPackageViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // If the recycled view carries a tag of another type, the cast fails and a fresh row
            // and holder replace it.
            try {
                vh = (CoinPackageViewHolder) convertView.getTag();
            } catch (Exception e) {
                e.printStackTrace();
                convertView = this.inflater.inflate(R.layout.row_coin_package, null);
                vh = new CoinPackageViewHolder(convertView);
                convertView.setTag(vh);
            }
        }

        final CoinPackage coinPackage = (CoinPackage) getItem(position);

        AvatarLoader.loadImageOrSvg(context, coinPackage.getImageLink(), vh.coinIcon);
        vh.coinCountText.setText(coinPackage.getCoinCountText(context));

        vh.costText.setText(coinPackage.getCostString(context));

        // Both branches set every discount view because a recycled row may still show the previous
        // package's state; the badge uses INVISIBLE, so it keeps its space, while the old-cost
        // line collapses.
        if (coinPackage.hasDiscount()) {
            vh.oldCostContainer.setVisibility(View.VISIBLE);
            vh.oldCostText.setText(coinPackage.getOldCostString(context));
            vh.discountContainer.setVisibility(View.VISIBLE);
            vh.discountText.setText(coinPackage.getDiscountPercentText(context));
        } else {
            vh.oldCostContainer.setVisibility(View.GONE);
            vh.discountContainer.setVisibility(View.INVISIBLE);
        }

        // The selected package shows a retry button instead of its price
        if (position == selectedIndex) {
            // The extra 2dp top padding is reset to 0 in the other branch, since recycled rows
            // keep their padding.
            vh.costText.setPadding(0, AppUtils.dpToPx(context.getResources(), 2), 0, 0);
            try {
                SpannableStringBuilder disabledButtonText = ViewUtils.buildStyledTitle(context,
                        context.getString(R.string.retry), R.string.font_iransans,
                        context.getResources().getDimension(R.dimen.textsize_small),
                        context.getString(R.string.icon_material_refresh), R.string.font_icon_material,
                        context.getResources().getDimension(R.dimen.textsize_medium));
                // Falls back to the plain retry string when the styled title comes back null or
                // building it throws.
                if (disabledButtonText != null) {
                    vh.costText.setText(disabledButtonText);
                } else {
                    vh.costText.setText(context.getString(R.string.retry));
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    vh.costText.setText(context.getString(R.string.retry));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Blue tint over the purple background marks the selected row's button.
            ViewUtils.tintBackground(
                    context.getResources(),
                    vh.costText,
                    R.color.app_blue_medium,
                    R.drawable.result_score_purple_bg);
        } else {
            vh.costText.setPadding(0, 0, 0, 0);
            // Restores the green selector that a recycled, previously selected row would otherwise
            // keep tinted.
            vh.costText.setBackgroundResource(R.drawable.btn_green_selector);
        }

        // A new listener is attached on each bind so that it captures this row's current position
        // and package rather than those of the view's earlier item.
        convertView.setOnClickListener(CoinClickListener.create(position, coinPackage));

        return convertView;
    }

    /**
     * Called by CoinClickListener; the purchase event is sent only when the animation runs the
     * CoinPurchaseTask.
     */
    static void postBuyEvent(final int position, final CoinPackage coinPackage, View view) {
        ViewAnimations.squeezeBounce(view, CoinPurchaseTask.create(position, coinPackage));
    }

    /**
     * Called from CoinPurchaseTask after the animation; subscribers receive the row position
     * together with the package.
     */
    static void sendBuyCoinEvent(final int position, final CoinPackage coinPackage) {
        AppLogger.debug("StoreFragment", "Buy Coin Event Sent");
        EventBus.getDefault().post(new CoinPurchase(position, coinPackage));
    }

    public void setCoinPackages(List<CoinPackage> coinPackages) {
        // Keeps the caller's list object, so later changes the caller makes to it show up on the
        // next redraw.
        this.coinPackages = coinPackages;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's view lookups so findViewById runs once per inflated row.
     */
    public class CoinPackageViewHolder {
        private TextView coinCountText;
        private TextView costText;
        private TextView oldCostText;
        private TextView discountText;
        private ImageView coinIcon;
        private View oldCostContainer;
        private View discountContainer;

        private CoinPackageViewHolder(View view) {
            coinCountText = (TextView) view.findViewById(R.id.coinCount);
            costText = (TextView) view.findViewById(R.id.packageCost);
            oldCostText = (TextView) view.findViewById(R.id.packageOldCost);
            discountText = (TextView) view.findViewById(R.id.discountPercent);
            coinIcon = (ImageView) view.findViewById(R.id.coinIcon);
            oldCostContainer = view.findViewById(R.id.oldCostContainer);
            discountContainer = view.findViewById(R.id.discountPercentContainer);
        }
    }

}
