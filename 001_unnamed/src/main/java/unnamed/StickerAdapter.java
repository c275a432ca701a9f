/*
 * Shows the given sticker list as plain ImageViews; setItems swaps the list and refreshes, and
 * every bound image routes its taps to onStickerClick, which a subclass in the package can
 * override.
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
import ir.talbetro.boom.model.store.StickerItem;

import java.util.List;

/**
 * Grid of the sticker keyboard: one square image per sticker. Free stickers are fully opaque,
 * paid ones are dimmed. By default a tap posts the sticker with its free flag, and the chat screen
 * sends it or asks for a key.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private List<StickerItem> items;

    public StickerAdapter(Context context, List<StickerItem> items) {
        this.context = context;
        // The list is kept, not copied, and must not be null since getCount reads its size.
        this.items = items;
    }

    public void setItems(List<StickerItem> items) {
        this.items = items;
        notifyDataSetChanged();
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
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        // Only a fresh view is built and sized; a recycled ImageView keeps the square size and
        // scale type it got then.
        if (image == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.achievement_image_Size);
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final StickerItem sticker = items.get(position);
        // Alpha is set on every bind, so a recycled view never keeps the previous sticker's
        // dimming.
        image.setAlpha(sticker.isFree() ? 1f : 0.5f);
        AvatarLoader.loadImageOrSvg(context, sticker.getImage(), image);
        // The handler is replaced on each bind and captures this row's sticker, so a recycled view
        // posts the right one.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStickerClick(sticker);
            }
        });
        return image;
    }

    /** Posts the tapped sticker with its free flag for the chat screen. */
    void onStickerClick(StickerItem sticker) {
        EventBus.getDefault().post(new NamedFlag(sticker.getImage(), sticker.isFree()));
    }
}
