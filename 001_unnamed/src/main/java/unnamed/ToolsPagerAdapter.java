/*
 * Supplies three fixed pages for a drawing tools pager: color palette at 0, marker size at 1 and
 * pen size at 2. Each instantiateItem call builds a new popup, takes its content view, adds it to
 * the ViewPager, and keeps the popup in a field so dismissPanels can reach it. The marker and pen
 * panels receive currentView when they are created, so only a setCurrentView call made before
 * those pages are created reaches them.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.PagerAdapter;

import ir.talbetro.boom.R;

public class ToolsPagerAdapter extends PagerAdapter{

    Context context;
    IndexCallback sizeListener;
    LevelCallback colorListener;

    private MarkerSizePopup markerPanel;
    private PenSizePopup penPanel;
    private ColorPalettePopup colorPanel;
    private View currentView;

    /**
     * Starting brush color and sizes, passed only to the marker and pen panels.
     */
    private int brushColor, penSize, markerSize;

    public ToolsPagerAdapter(Context context, IndexCallback sizeListener, LevelCallback colorListener, int brushColor, int penSize, int markerSize){
        this.context = context;
        this.sizeListener = sizeListener;
        this.colorListener = colorListener;
        this.brushColor = brushColor;
        this.penSize = penSize;
        this.markerSize = markerSize;
    }
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View view = null;
        // getCount returns 3, so the pager asks only for positions 0 to 2.
        switch(position){
            case 0:
                // Creating the page again replaces the field, and dismissPanels no longer reaches
                // the earlier popup.
                colorPanel = new ColorPalettePopup(context,colorListener);
                view = colorPanel.getPaletteView();
                break;
            case 1:
                markerPanel = new MarkerSizePopup(context, currentView, sizeListener, brushColor, markerSize );
                markerPanel.init();
                view=markerPanel.contentView;
                break;
            case 2:
                penPanel = new PenSizePopup(context,currentView, sizeListener,brushColor,penSize);
                penPanel.init();
                view=penPanel.contentView;
                break;

        }
        ((ViewPager)collection).addView(view, 0);

        // The page view itself is the key object, matching the identity check in isViewFromObject.
        return view;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fallback title, used only for a position outside 0 to 2.
        String title = "\uD83D\uDD51";
        switch (position) {
            case 0:
                title = context.getString( R.string.color_selector_txt);
                break;
            case 1:
                title = context.getString(R.string.marker_selector_txt);
                break;
            case 2:
                title = context.getString(R.string.pen_selector_txt);
                break;
        }
        return title;
    }

    public void dismissPanels(){
        try {
            // The panels are dismissed in the order marker, pen, color; if one was never created,
            // the exception skips the ones after it.
            markerPanel.dismiss();
            penPanel.dismiss();
            colorPanel.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setCurrentView(View view){
        this.currentView = view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View )object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by reference, because instantiateItem returns the view itself.
        return object==view;
    }

}
