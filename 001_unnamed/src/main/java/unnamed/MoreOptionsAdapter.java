/*
 * Shows MoreOptionItem entries as rows with an icon and a title, reusing recycled rows through a
 * holder kept in each view's tag. Items are read from the constructor's list on every getCount,
 * getItem and getView call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.MoreOptionItem;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionsAdapter extends BaseAdapter {
    private List<MoreOptionItem> options = new ArrayList<>();
    private Context context;

    /**
     * The context must be an Activity, because getView casts it to reach its layout inflater; any
     * other context throws ClassCastException when the first row is built.
     */
    public MoreOptionsAdapter(Context context, List<MoreOptionItem> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    public MoreOptionItem getOption(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreOptionViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_more_option, parent, false);
            holder = new MoreOptionViewHolder();
            holder.icon = (TextView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (MoreOptionViewHolder) convertView.getTag();
        }
        // The icon is shown as text in a TextView rather than as an image.
        holder.icon.setText(options.get(position).getIcon());
        holder.title.setText(options.get(position).getText());
        return convertView;
    }

    class MoreOptionViewHolder {
        TextView icon;
        TextView title;
    }
}
