// Stand-in for the image slider ir.farzadfarazmand.slider.ui.Slider (not served): one swipeable page
// per slide item, showing its image; a tap on a page reports its position, and the item's index as
// the id, to the item click listener.
package ir.farzadfarazmand.slider.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import unnamed.SlideItem;

public class Slider extends FrameLayout {
    private final ViewPager pager;
    private List<SlideItem> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows these slides, one page each (setItems). */
    public void a(List<SlideItem> slideItems) {
        items = slideItems;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(container.getContext()).load(items.get(position).getImageUrl()).into(page);
                page.setOnClickListener(v -> {
                    if (itemClickListener != null) itemClickListener.onItemClick(null, v, position, items.get(position).getIndex());
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
