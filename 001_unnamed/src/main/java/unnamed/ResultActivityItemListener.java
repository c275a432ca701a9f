/*
 * Item click listener fixed to a ResultActivity, a raw list of users and one UserSerializer; each
 * click passes all three, plus the parent, view, position and id, to
 * ResultActivity.onUserItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.ResultActivity;

import java.util.List;

public final class ResultActivityItemListener implements AdapterView.OnItemClickListener {
  private final ResultActivity activity;
  /**
   * Stored by reference, so onUserItemClick receives the caller's list as it stands at click time,
   * not at creation.
   */
  private final List users;
  /**
   * One serializer fixed at creation and passed with every click, whichever row is tapped.
   */
  private final UserSerializer user;

  private ResultActivityItemListener(ResultActivity activity, List users, UserSerializer user) {
    this.activity = activity;
    this.users = users;
    this.user = user;
  }

  public static AdapterView.OnItemClickListener create(ResultActivity activity, List users, UserSerializer user) {
    return new ResultActivityItemListener(activity, users, user);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    ResultActivity.onUserItemClick(this.activity, this.users, this.user, parent, view, position, id);
  }
}
