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
 * Handles size selection highlight by clicking them.
 * Reports selected size as result.
 */
public class PenSizePopup extends PopupWindow {

    private Context context;
    private IndexCallback listener;
    public View contentView;

    private int initialSize;
    private int currentSize;
    private View anchor;

    public TextView previewCircle;

    public PenSizePopup(Context context, View anchor, IndexCallback listener, int initialSize, int currentSize) {
        this.context = context;
        this.listener = listener;
        this.initialSize = initialSize;
        this.currentSize = currentSize;
        this.anchor = anchor;
        // Register with the event bus.
        EventBus.getDefault().register(this);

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
        popupTitle.setText(this.context.getString(R.string.draw_option_pen));
        // Get size list
        int[] sizeList = this.context.getResources().getIntArray(R.array.pen_sizes);

        // initialSize is applied as a text color. Zero or negative falls back to
        // R.color.color_default.
        if (initialSize <= 0) setPreviewColor(this.context.getResources().getColor(R.color.color_default));
        else setPreviewColor(initialSize);

        AppLogger.log("old pen size : " + currentSize);

        // An incoming size that is not in the list is replaced by the fourth pen size (index 3).
        // R.array.pen_sizes must therefore hold at least four entries, or this throws
        // ArrayIndexOutOfBoundsException.
        if(!containsSize(sizeList, currentSize)){

            // Correct the index
            currentSize = sizeList[3];
            // Run event listener
            if (listener != null) listener.onIndexChanged(sizeList[3]);
            // Set the text size in the first circle
            AppLogger.log("corrected pen size : " + currentSize);
            setPreviewTextSize(currentSize);
        }else {
            setPreviewTextSize(currentSize);
        }

        // We are ready!
        PenSizeAdapter adapter = new PenSizeAdapter(this.context, sizeList);
        sizeGrid.setAdapter(adapter);
        // The adapter and the click listener share one array instance, so a clicked position maps
        // to the size the grid shows.
        sizeGrid.setOnItemClickListener(PenSizeItemClickListener.create(this, sizeList,
                adapter));
    }

    final void onSizeClicked(int[] sizeList, PenSizeAdapter adapter, AdapterView<?> parent, View view,
                             int position, long id) {

        // If any determination has set so far
        if (listener != null) listener.onIndexChanged(sizeList[position]); // Pass data back to host
        currentSize = sizeList[position]; // Change the current size field
        // Set the new pen size as the text size
        setPreviewTextSize(currentSize);
        // Notify adapter about data set change
        adapter.notifyDataSetChanged();
    }

    private void setPreviewTextSize(int size) {
        previewCircle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    private void setPreviewColor(int color) {
        previewCircle.setTextColor(color);
    }

    private static boolean containsSize(int[] sizeList, int size) {
        for (int s : sizeList) {
            if (s == size) return true;
        }
        return false;
    }

    @Subscribe
    public void onSelectedColor(ColorHolder colorHolder) {
        // getColor() must be a string Color.parseColor accepts, e.g. "#FF0000"; otherwise it
        // throws IllegalArgumentException.
        setPreviewColor(Color.parseColor(colorHolder.getColor()));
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

    @Override
    public void dismiss() {
        // This is the only counterpart to the constructor's register call.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    public class PenSizeAdapter extends BaseAdapter {
        private Context context;
        private int[] sizeList;
        private int scaledSize;
        private  boolean scaled = false;

        public PenSizeAdapter(Context context, int[] sizeList) {
            this.context = context;
            this.sizeList = sizeList;
            // If the screen is small, re-scale the size items' size to match their parent
            if(ViewUtils.isSmallScreen((Activity) context)){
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

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeList[position]);
            // If no size was selected, get the current position as default one
            if (currentSize <= 0) currentSize = sizeList[position];

            // Check which position is selected and change its appearance
            if (sizeList[position] == currentSize) {
                AppLogger.log("pen size is : " + sizeList[position] + " / pen old size : " + currentSize);
                textView.setBackgroundResource(R.drawable.shape_rectangle_white_activated);
            }

            else textView.setBackgroundResource(R.drawable.shape_rectangle_white_deactivated);
            return textView;
        }

        @Override
        public int getCount() {
            return sizeList.length;
        }

        @Override
        public Object getItem(int position) {
            return sizeList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
