/*
 * Item click listener that carries a list and a UserSerializer fixed at creation. On each click it
 * calls FriendSearchFragment.onCategorySelected with both of them, ahead of the click's own list
 * view, row view, position and id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.model.rest.UserSerializer;

import java.util.List;

final class UserItemClickListener2 implements AdapterView.OnItemClickListener {

    private final FriendSearchFragment fragment;
    private final List list;
    private final UserSerializer user;

    private UserItemClickListener2(FriendSearchFragment fragment, List list, UserSerializer user) {
        this.fragment = fragment;
        this.list = list;
        this.user = user;
    }

    public static AdapterView.OnItemClickListener create(FriendSearchFragment fragment, List list, UserSerializer user) {
        return new UserItemClickListener2(fragment,list,user);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onCategorySelected(list, user, adapterView, view, i, l);
    }

}
