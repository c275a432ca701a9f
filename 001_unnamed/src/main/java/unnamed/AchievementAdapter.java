package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.rest.AppData;

import java.util.List;

/**
 * Achievement badges: each cell shows the badge image, dimmed while locked, and its title unless
 * the adapter is in preview mode. In the full grid a tap opens the badge's popup with its
 * progress.
 */
public class AchievementAdapter extends BaseAdapter {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final List<Achievement> achievements;
    private final boolean ownProfile;
    private final boolean showPopup;
    private boolean previewMode;

    public AchievementAdapter(Context context, FragmentManager fragmentManager, List<Achievement> achievements, AppData appData,
                              boolean ownProfile, boolean showPopup) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.achievements = achievements;
        this.ownProfile = ownProfile;
        this.showPopup = showPopup;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    @Override
    public int getCount() {
        return achievements.size();
    }

    @Override
    public Object getItem(int position) {
        return achievements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return achievements.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.achievement_image_Size);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            cell.addView(title);
        }
        final Achievement achievement = achievements.get(position);
        ImageView image = (ImageView) cell.getChildAt(0);
        image.setImageResource(achievement.image);
        image.setAlpha(achievement.locked ? 0.4f : 1f);
        TextView title = (TextView) cell.getChildAt(1);
        title.setText(achievement.title);
        title.setVisibility(previewMode ? View.GONE : View.VISIBLE);
        cell.setOnClickListener(!showPopup ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.createAchievementDialog(context, fragmentManager, false, achievement.locked, achievement.id,
                        achievement.title, achievement.image, achievement.description, achievement.type,
                        achievement.progressType, false, ownProfile, false, achievement.progress);
            }
        });
        return cell;
    }
}
