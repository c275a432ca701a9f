/*
 * Shows the store's top-level packages, one row per package, each with a title, an image or a
 * coloured font icon, a detail line and a styled label line. The list is empty until setPackages
 * supplies it. A tap goes through ViewAnimations.squeezeBounce with openPackage as its callback,
 * and openPackage picks the action by package type: type 2 opens the avatar dialog on
 * MainActivity, and type 5 either toasts the special package's remaining time or shows a dialog
 * through the FragmentManager. Every other type opens a store dialog for that package. The player
 * profile, read once in the constructor, decides how type 5 rows look and act.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.store.StorePackage;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;

public class StorePackageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Fragment manager handed to DialogFactory for the type 5 dialog and the store dialog.
     */
    private FragmentManager navigator;
    /**
     * Starts empty, so getCount is 0 until setPackages is called.
     */
    private List<StorePackage> packages = new ArrayList<>();
    /**
     * Read once in the constructor and never reloaded here, so the enabled state and time left for
     * type 5 come from that object.
     */
    private Profile profile;


    public StorePackageAdapter(Context context, FragmentManager navigator) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.navigator = navigator;
        profile = BoomDatabase.getInstance().getProfile();

    }

    public class PackageViewHolder {
        public ImageView backgroundView;
        public TextView titleView;

        public ImageView iconImageView;
        public TextView iconFontView;

        public ImageView coloredCircleView;
        public TextView costView;
        public TextView allItemsView;


        public PackageViewHolder(View convertView) {
            backgroundView = (ImageView) convertView.findViewById(R.id.packageBackground);
            titleView = (TextView) convertView.findViewById(R.id.title);

            iconImageView = (ImageView) convertView.findViewById(R.id.icon_png);
            iconFontView = (TextView) convertView.findViewById(R.id.icon_txt);
            coloredCircleView = (ImageView) convertView.findViewById(R.id.coloredCircle);

            costView = (TextView) convertView.findViewById(R.id.cost);
            allItemsView = (TextView) convertView.findViewById(R.id.allItemsText);

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PackageViewHolder holder;
        if (convertView == null) {
            // With a null parent, layout parameters declared on the row's root are not applied.
            convertView = inflater.inflate(R.layout.row_store_package, null);
            holder = new PackageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // If the recycled view's tag cannot be cast to PackageViewHolder, a fresh row is
            // inflated and used instead of the recycled one.
            try {
                holder = (PackageViewHolder) convertView.getTag();
            } catch (Exception e) {
                e.printStackTrace();
                convertView = inflater.inflate(R.layout.row_store_package, null);
                holder = new PackageViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        final StorePackage storePackage = (StorePackage) getItem(position);

        holder.titleView.setText(storePackage.getTitle());

        // Packages with an image load it from its URL through AvatarLoader and hide the font icon
        // and circle. The others show the icon character on a circle tinted with the package
        // colour.
        if (storePackage.hasImage()) {
            holder.iconImageView.setVisibility(View.VISIBLE);
            holder.iconFontView.setVisibility(View.GONE);
            holder.coloredCircleView.setVisibility(View.GONE);
            AvatarLoader.loadImageOrSvg(context, storePackage.getImageUrl(), holder.iconImageView);
        } else {
            holder.iconFontView.setVisibility(View.VISIBLE);
            holder.coloredCircleView.setVisibility(View.VISIBLE);
            holder.iconImageView.setVisibility(View.GONE);
            holder.iconFontView.setText(storePackage.getIconFontCharacter());

            // The circle's background must be a LayerDrawable whose layer with id color is a
            // GradientDrawable, or these casts throw; setting that shape's colour recolours the
            // circle.
            LayerDrawable bgDrawable = (LayerDrawable) holder.coloredCircleView.getBackground();
            GradientDrawable innerShape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.color);
            innerShape.setColor(Color.parseColor(storePackage.getColor()));
        }

        // While the special package is enabled, type 5 rows show a timer icon with its remaining
        // time; otherwise they show a back icon with the special list label.
        if(storePackage.getType()==5){
            if(profile.isSpecialPackageEnabled()){
                SpannableStringBuilder ssb = ViewUtils.buildStyledTitle(context,
                        context.getString(R.string.icon_cartooni_timer), R.string.font_icon_cartoony,
                        context.getResources().getDimension(R.dimen.icon_font_smallest2),AppUtils.getSpecialPackageStoreTimeLeft(context,profile.getGoldenPackageTimeLeft()) +" ",
                        R.string.font_iransans_light, context.getResources().getDimension(R.dimen.textsize_smallest2));
                holder.allItemsView.setText(ssb);
            }else {
                holder.allItemsView.setVisibility(View.VISIBLE);
                try {
                SpannableStringBuilder ssb = ViewUtils.buildStyledTitle(context,
                        context.getString(R.string.icon_cartooni_back), R.string.font_icon_cartoony,
                        context.getResources().getDimension(R.dimen.icon_font_smallest2),
                        context.getString(R.string.special_package_list)+" ",
                        R.string.font_iransans_light, context.getResources().getDimension(R.dimen.textsize_smallest2));
                // A null result from buildStyledTitle falls back to the plain label, and any
                // exception leads to the same fallback in the catch below.
                if (ssb != null)
                    holder.allItemsView.setText(ssb);
                else
                    holder.allItemsView.setText(context.getString(R.string.special_package_list));
                }catch (Exception e){e.printStackTrace();
                    // A second guard, so that a failure while setting the fallback text is only
                    // printed.
                    try {
                    holder.allItemsView.setText(context.getString(R.string.special_package_list));
                }catch (Exception e1){e1.printStackTrace();}
                }

            }
        }else {

            // All other types use the same icon and the same plain-text fallbacks, with the
            // all-items label.
            try {
                SpannableStringBuilder ssb = ViewUtils.buildStyledTitle(context,
                        context.getString(R.string.icon_cartooni_back), R.string.font_icon_cartoony,
                        context.getResources().getDimension(R.dimen.icon_font_smallest2),
                        context.getString(R.string.all_items_list)+" ",
                        R.string.font_iransans_light, context.getResources().getDimension(R.dimen.textsize_smallest2));
                if (ssb != null)
                    holder.allItemsView.setText(ssb);
                else
                    holder.allItemsView.setText(context.getString(R.string.all_items_list));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    holder.allItemsView.setText(context.getString(R.string.all_items_list));

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }
        // Shows the package's detail string, not a number.
        holder.costView.setText(storePackage.getDetail());


        // The listener is replaced on each bind so it captures this row's current package.
        convertView.setOnClickListener(v -> handlePackageClick(storePackage, v));

        return convertView;
    }

    /**
     * Exceptions from starting the animation are only printed; openPackage is passed in as its
     * callback.
     */
    final void handlePackageClick(StorePackage storePackage, View view) {
        try {
            ViewAnimations.squeezeBounce(view, () -> openPackage(storePackage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 2 needs context to be a MainActivity, because it is cast to call showAvatarDialog. Any
     * exception in these branches, including a failed cast, is caught and printed.
     */
    private void openPackage(StorePackage storePackage) {

        try {
            if (storePackage.getType() == 2) {
                ((MainActivity) context).showAvatarDialog();
            } else if (storePackage.getType() == 5) {
                if(profile.isSpecialPackageEnabled()){
                    ToastUtil.showMessageWithColor(context,AppUtils.getSpecialPackageTimeLeft(context,profile.getGoldenPackageTimeLeft()), 1);
                }else {
                    DialogFactory.showIntDialog(navigator, 0);
                }
            } else {
                // The store dialog gets an empty anonymous DialogCallback, so no result from that
                // dialog is handled here.
                DialogFactory.createStoreDialog(context, navigator, storePackage, true, new DialogCallback() {});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Keeps a reference to the given list rather than a copy, and notifyDataSetChanged makes the
     * list rebind its rows now.
     */
    public void setPackages(List<StorePackage> newPackages) {
        this.packages = newPackages;
        notifyDataSetChanged();
    }
}
