package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.talbetro.boom.R;

/**
 * Full-screen popup for picking a marker size from R.array.brush_sizes. It reports choices through
 * IndexCallback and tracks colors picked elsewhere via the event bus.
 */
public class MarkerSizePopup extends PopupWindow {
    public View anchor;
    private final Context context;
    public View contentView;

    private IndexCallback listener;
    private int initialSize;
    private int currentSize;
    private TextView previewCircle;

    public MarkerSizePopup(Context context, View anchor, IndexCallback listener, int initialSize, int currentSize) {
        this.context = context;
        this.listener = listener;
        this.currentSize = currentSize;
        this.initialSize = initialSize;
        this.anchor = anchor;
        // Register with the event bus.
        EventBus.getDefault().register(this);
        // Set popup layout's size
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Set background drawable to nothing
        setBackgroundDrawable(null);
    }

    /**
     * Builds the content view; the pager calls it right after the constructor.
     */
    public void init() {
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.fragment_pen_draw_potion, null, false);

        // Bind views to activity views
        TextView popupTitle = (TextView) contentView.findViewById(R.id.draw_option_title);
        GridView sizeGrid = (GridView) contentView.findViewById(R.id.brushSizeGridView);
        previewCircle = (TextView) contentView.findViewById(R.id.firstCircle);

        // Configure views
        popupTitle.setText(this.context.getString(R.string.draw_option_marker));

        // Get size list
        int[] brushSizeList = this.context.getResources().getIntArray(R.array.brush_sizes);

        // initialSize is applied as a text color. Zero or negative falls back to
        // R.color.color_default.
        if (initialSize <= 0) setPreviewColor(this.context.getResources().getColor(R.color.color_default));
        else setPreviewColor(initialSize);

        AppLogger.log("marker old size : " + currentSize);

        // An incoming size missing from the list is replaced by the first brush size. The host hears
        // about it only when the value is replaced, but the preview is sized either way.
        if(!containsSize(brushSizeList, currentSize))
        {
            // Correct the index
            currentSize = brushSizeList[0];
            // Run event listener
            if (listener != null) listener.onIndexChanged(brushSizeList[0]);
            // Set the text size of the first circle
            setPreviewTextSize(currentSize);
        }else {
            setPreviewTextSize(currentSize);
        }

        // Bitch, we are ready!
        BrushSizeAdapter adapter = new BrushSizeAdapter(this.context, brushSizeList);
        sizeGrid.setAdapter(adapter);
        // The adapter and the click listener share one array instance, so a clicked position maps
        // to the size the grid shows.
        sizeGrid.setOnItemClickListener(MarkerSizeItemClickListener.create(this, brushSizeList,
                adapter));
    }

    final void onSizeClicked(int[] brushSizeList, BrushSizeAdapter adapter, AdapterView<?> parent,
                       View view, int position, long id) {
        // The host is notified before currentSize changes. The redraw then highlights only the
        // item equal to the new currentSize.
        if (listener != null) listener.onIndexChanged(brushSizeList[position]); // Pass data to the host
        currentSize = brushSizeList[position]; // Change current size field
        // Set new text size in the preview circle
        setPreviewTextSize(currentSize);
        // Notify adapter with data set change
        adapter.notifyDataSetChanged();
    }

    public void setSize(int w, int h) {
        setWidth(w);
        setHeight(h);
    }

    public void show() {
        // The PopupWindow will be displayed at the bottom of the anchor's window
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /*
     * Event bus performs.
     * **********************************************************
     */

    // A color is selected, set it as the text color of the first circle.
    @Subscribe
    public void onSelectedColor(ColorHolder colorHolder) {
        // getColor() must be a string Color.parseColor accepts, e.g. "#FF0000"; otherwise it
        // throws IllegalArgumentException.
        setPreviewColor(Color.parseColor(colorHolder.getColor()));
    }

    private void setPreviewTextSize(int size) {
        previewCircle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    private static boolean containsSize(int[] sizes, int size) {
        for (int s : sizes) {
            if (s == size) return true;
        }
        return false;
    }

    private void setPreviewColor(int color) {
        previewCircle.setTextColor(color);
    }

    @Override
    public void dismiss() {
        // Unregister from the event bus.
        EventBus.getDefault().unregister(this);

        super.dismiss();
    }

    public class BrushSizeAdapter extends BaseAdapter {
        private Context context;
        private int[] sizes;
        private int scaledSize;
        private  boolean scaled = false;

        public BrushSizeAdapter(Context context, int[] sizes) {
            this.context = context;
            this.sizes = sizes;

            // If the screen is small, re-scale the size items' size to match their parent
            if(ViewUtils.isSmallScreen((Activity) context)) {
                scaled = true;
                // 38dp in pixels, e.g. 76px at density 2.0.
                scaledSize = AppUtils.dpToPx(context.getResources(), 38);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every position; convertView is not reused.
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.component_brush_size_list_item, parent, false);

            // If the screen is small, re-scale the size items' size to match their parent
            if(scaled){
                textView.getLayoutParams().height = scaledSize;
                textView.getLayoutParams().width = scaledSize;
                textView.requestLayout();
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizes[position]);
            // If size was not recieved, get the first item as the current one
            if (currentSize <= 0) currentSize = sizes[0];
            // Check if the current item was selected and change its background
            if (sizes[position] == currentSize) textView.setBackgroundResource(R.drawable.shape_rectangle_white_activated);
            else textView.setBackgroundResource(R.drawable.shape_rectangle_white_deactivated);
            return textView;
        }

        @Override
        public int getCount() {
            return sizes.length;
        }

        @Override
        public Object getItem(int position) {
            return sizes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
