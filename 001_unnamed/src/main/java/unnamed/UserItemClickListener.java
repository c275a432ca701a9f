package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.model.rest.UserSerializer;

import java.util.List;

/**
 * Captures the list and serializer when created; the clicked index and id are passed with them to
 * the category handler, which is expected to read the list.
 */
final class UserItemClickListener implements AdapterView.OnItemClickListener {
    private final NotificationListFragment fragment;
    private final List list;
    private final UserSerializer serializer;

    private UserItemClickListener(NotificationListFragment fragment, List list, UserSerializer serializer) {
        this.fragment = fragment;
        this.list = list;
        this.serializer = serializer;
    }

    public static AdapterView.OnItemClickListener create(NotificationListFragment fragment, List list, UserSerializer serializer) {
        return new UserItemClickListener(fragment, list, serializer);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        fragment.onCategorySelected(list, serializer, parent, view, index, id);
    }
}
