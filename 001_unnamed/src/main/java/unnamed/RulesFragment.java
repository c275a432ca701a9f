package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.RulesItem;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists rules from the cache or the server, with a retry page on failure and optional automatic
 * opening of one rule.
 */
public class RulesFragment extends Fragment {
  /**
   * When set before loading, the first successful load opens the draw competition rule; the flag
   * is then cleared.
   */
  private boolean autoSelect = false;
  private RulesAdapter adapter;
  private ListView listView;
  private NoDataPage noDataView;
  private LoadingDialog pendingCall;
  private Handler handler = new Handler();


  /**
   * Takes effect only if set before the next load, since the flag is read when rules arrive.
   */
  public void setAutoSelect(final boolean $$autoSelect) {
    autoSelect = $$autoSelect;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_notification_list, container, false);

    bindViews(view);

    return view;
  }

  /**
   * Sets up the no-data page as a retry screen, starts loading, then hooks up row clicks.
   */
  private void bindViews(View v) {
    listView = (ListView) v.findViewById(R.id.notificationList);
    noDataView = (NoDataPage) v.findViewById(R.id.noData);
    noDataView.setIconTypeface(Typeface.createFromAsset(m().getAssets(),
        getString(R.string.font_icon_fontawsome)));
    noDataView.setIcon(R.string.icon_warning);
    noDataView.setText(R.string.gettingRulesFailed);
    noDataView.showButton();
    noDataView.resetButton();
    noDataView.setButtonText(getString(R.string.retry));
    noDataView.setButtonClickListener(RetryClickDelegate.create(this));

    // Loading starts before the click listener is set; a cached load fills the adapter
    // synchronously here.
    loadRules();

    listView.setOnItemClickListener(RuleItemClickDelegate.create(this));
  }

  private void onRetryClicked(View v) {
    loadRules();
  }

  /**
   * Rows map to the adapter's list by position; any failure, including a missing adapter, is only
   * logged.
   */
  private void onRuleClicked(AdapterView<?> parent, View view, int position, long id) {
    try {
      RulesItem r = adapter.getRule(position);
      ((MainActivity) m()).showRuleDetails(r.getTitle(), r.getDescription());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the rule whose title matches the given one, if any, and clears the auto-select flag.
   */
  private void selectRuleByTitle(String title, List<RulesItem> rulesFull) {
    try {
      // Whether or not a match is found, autoSelect ends up false, so the auto-open is attempted
      // only once.
      if (rulesFull != null && rulesFull.size() > 0) {
        for (int i = 0; i < rulesFull.size(); i++) {
          // Match is exact and case-sensitive; a rule with a null title throws and is caught
          // below.
          if (rulesFull.get(i).getTitle().equals(title)) {
            autoSelect = false;
            ((MainActivity) m()).showRuleDetails(rulesFull.get(i).getTitle(),
                rulesFull.get(i).getDescription());
            return;
          }
        }
      }
      autoSelect = false;
    } catch (Exception e) {
      e.printStackTrace();
      autoSelect = false;
    }
  }

  // Uses the cached rules when there are any, otherwise fetches them from the server.
  private void loadRules() {
    try {
      // An empty cached list counts as missing and triggers a network fetch.
      List<RulesItem> rules = AppCache.getInstance().getCommonQuestions(m());
      if (rules != null && rules.size() > 0) {
        noDataView.setVisibility(View.INVISIBLE);
        adapter = new RulesAdapter(rules);
        listView.setAdapter(adapter);
        if (autoSelect)
          selectRuleByTitle(getString(R.string.draw_competition_rules), rules);
      } else {
        fetchRules();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A loading dialog is created here, and both callback branches dismiss it.
   */
  private void fetchRules() {
    pendingCall = DialogFactory.createLoadingDialog(o());
    SingletonService.getInstance().getCommonQuestions(new Callback<List<RulesItem>>() {
      @Override
      public void success(List<RulesItem> rules, Response response) {
        try {
          // A null rules list makes the new adapter throw on getCount; the catch only logs it.
          noDataView.setVisibility(View.INVISIBLE);
          cancelPending(pendingCall);
          adapter = new RulesAdapter(rules);
          listView.setAdapter(adapter);
          if (autoSelect)
            selectRuleByTitle(getString(R.string.draw_competition_rules), rules);
          // Results are cached only after they are shown, so an exception before this point skips
          // caching.
          AppCache.getInstance().saveCommonQuestions(m(), rules);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        try {
          cancelPending(pendingCall);
          // The retry page appears only on failure; its button calls loadRules, which re-checks
          // the cache first.
          noDataView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Takes the dialog as a parameter, which shadows the field; dismiss errors are logged, not
   * rethrown.
   */
  private void cancelPending(LoadingDialog pendingCall) {
    try {
      if (pendingCall != null) {
        pendingCall.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Static entry point so separate listener classes can reach the private retry handler.
   */
  static void access$3800(RulesFragment fragment, View view) {
    fragment.onRetryClicked(view);
  }

  /**
   * Static entry point so separate listener classes can reach the private row click handler.
   */
  static void access$3900(RulesFragment fragment, AdapterView parent, View view, int position,
      long id) {
    fragment.onRuleClicked(parent, view, position, id);
  }

  /**
   * Adapter over the given list without copying it; the item id is simply the position.
   */
  class RulesAdapter extends BaseAdapter {
    private List<RulesItem> rules = new ArrayList<>();

    RulesAdapter(List<RulesItem> rules) {
      this.rules = rules;
    }

    @Override
    public int getCount() {
      return rules.size();
    }

    @Override
    public Object getItem(int position) {
      return getRule(position);
    }

    public RulesItem getRule(int position) {
      return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // Rows are inflated once and reused, with their child views cached in the tag.
      if (convertView == null) {
        convertView = m().getLayoutInflater().inflate(R.layout.row_rules_list, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.icon = (TextView) convertView.findViewById(R.id.icon);
        viewHolder.title = (TextView) convertView.findViewById(R.id.title);
        convertView.setTag(viewHolder);
      } else
        viewHolder = (ViewHolder) convertView.getTag();

      try {
        viewHolder.title.setText(rules.get(position).getTitle());
      } catch (Exception e) {
        e.printStackTrace();
      }

      return convertView;
    }

    class ViewHolder {
      TextView icon;
      TextView title;

      private ViewHolder() {
      }
    }
  }
}
