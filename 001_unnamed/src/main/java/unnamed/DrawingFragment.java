/*
 * Set up through the chained configure call before it is shown. It then builds its view in code: a
 * centred vertical layout with a FIT_CENTER image of width by height pixels and a name label under
 * it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page of the drawings pager: a drawing of the given size with its name under it. The
 * opponent's drawing is shown only when showEnemy allows it; the user's own is always shown.
 */
public class DrawingFragment extends Fragment {
    private boolean mine;
    private String name;
    private String url;
    private int drawingId;
    private int width, height, size;
    private boolean showEnemy;

    /**
     * Must run before onCreateView, since the fields are read only there. They are plain fields,
     * not fragment arguments, so a fragment that the system re-creates comes back with zero sizes
     * and a null name and URL.
     */
    public DrawingFragment configure(boolean mine, String name, String url, int drawingId, int width, int height,
                                     int size, boolean showEnemy) {
        this.mine = mine;
        this.name = name;
        this.url = url;
        this.drawingId = drawingId;
        this.width = width;
        this.height = height;
        this.size = size;
        this.showEnemy = showEnemy;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(width, height));
        // When the drawing is the opponent's and showEnemy is false, the image view stays empty
        // but still takes up its width by height.
        if (mine || showEnemy) {
            AvatarLoader.loadImageOrSvg(getActivity(), url, image);
        }
        TextView nameView = new TextView(getActivity());
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(name);
        // size is in pixels; zero or less keeps the TextView's default text size.
        if (size > 0) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        root.addView(nameView);
        return root;
    }
}
