/*
 * Backs a grid of StoreItem images. Each cell is a square ImageView built in code and filled by
 * AvatarLoader from the item's image URL. A tap posts a StoreItemEvent on the default EventBus
 * rather than calling a listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.store.StoreItem;

import java.util.List;

/**
 * Grid of store items shown as their images (the avatar picker). A tap posts the item as a
 * StoreItemEvent; the avatar dialog then saves it or offers to buy it.
 */
public class ItemGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<StoreItem> items;

    public ItemGridAdapter(Context context, List<StoreItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The store item's own id serves as the row id, so ids follow the items rather than their
        // positions.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casts the recycled view directly, which relies on every cell having been made by this
        // adapter. A new cell is square, with each side equal to the achievement_image_Size
        // dimension.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.achievement_image_Size);
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final StoreItem item = items.get(position);
        AvatarLoader.loadImageOrSvg(context, item.getImageUrl(), image);
        // The listener is replaced on each bind so it captures this position's item; a recycled
        // cell never posts the item it showed before.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StoreItemEvent(item));
            }
        });
        return image;
    }
}
