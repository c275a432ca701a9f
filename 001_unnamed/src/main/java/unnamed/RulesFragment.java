/*
 * Shows the game rules as a list, and shows a no-data page with a retry button when they cannot be
 * fetched. Building the view calls loadRules. It uses cached rules if any exist; otherwise it
 * shows a loading dialog, requests the rules from the API, and caches them on success. Tapping a
 * row opens that rule's detail screen in the host activity. Set rulesMode and autoSelect before
 * the view is created, because onCreateView, getTitleResId and the load path read them.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.RulesItem;
import ir.talbetro.boom.ui.activity.BlockActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RulesFragment extends TitledFragment {

    /**
     * Read by onCreateView and getTitleResId. A change after the view is built does not redo the
     * host toolbar changes.
     */
    private boolean rulesMode = false;

    public void setRulesMode(boolean mode) {
        this.rulesMode = mode;
    }

    /**
     * When true, the next load opens the rule titled draw_competition_rules. selectRuleByTitle
     * clears it on every path, so it fires at most once per setting.
     */
    private boolean autoSelect = false;

    public void setAutoSelect(final boolean $$autoSelect) {
        autoSelect = $$autoSelect;
    }

    private ListView listView;
    private RulesAdapter adapter;
    private NoDataPage emptyPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);

        // The host activity changes only in rules mode. A BlockActivity host gets a close icon, a
        // MainActivity host gets its toolbar and back label, and any other host is left alone.
        if (rulesMode) {
            if (getActivity() instanceof BlockActivity) {
                ((BlockActivity) getActivity()).showCloseIcon();
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showToolbar();
                ((MainActivity) getActivity()).setBackLabel();
            }
        }

        initViews(rootView);

        return rootView;
    }

    @Override
    public int getTitleResId() {
        return rulesMode ? R.string.rules_title : R.string.game_rules;
    }

    private void initViews(View rootView) {

        listView = (ListView) rootView.findViewById(R.id.notificationList);
        emptyPage = (NoDataPage) rootView.findViewById(R.id.noData);


        // Sets up the page as an error screen with a warning icon and a retry button. Only a
        // failed fetch makes it visible, and a successful load hides it again.
        emptyPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
        emptyPage.setIcon(R.string.icon_warning);
        emptyPage.setText(R.string.gettingRulesFailed);

        emptyPage.showButton();
        emptyPage.resetButton();
        emptyPage.setButtonText(getString(R.string.retry));
        emptyPage.setButtonClickListener(RetryClickListener6.create(this));

        // Every view creation either reuses the cache or sends a new request.
        loadRules();
        listView.setOnItemClickListener(RuleClickListener.create(this));

    }

    /**
     * Retry reruns the whole cache-first path, so rules cached in the meantime are used without a
     * network call.
     */
    void onRetryClick(View view) {
        loadRules();
    }

    /**
     * Position i indexes the current adapter. Any host that is not a BlockActivity is cast to
     * MainActivity. Any exception here, such as a null adapter or a bad index, is printed instead
     * of thrown.
     */
    void onRuleClick(AdapterView<?> adapterView, View view, int i, long l) {

        try {
            RulesItem rulesItem = adapter.getItemAt(i);

            if (getActivity() instanceof BlockActivity)
                ((BlockActivity) getActivity()).openRuleDetail(rulesItem.getTitle(), rulesItem.getDescription());
            else
                ((MainActivity) getActivity()).openRuleDetail(rulesItem.getTitle(), rulesItem.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rule whose title matches the given one, if any, and clears the auto-select flag.
     */
    private void selectRuleByTitle(String title, List<RulesItem> rulesFull) {
        try {
            // Titles are compared with exact equals, and the first match wins. A null or empty
            // list skips the search. The detail screen is always opened through a MainActivity
            // cast.
            if (rulesFull != null && rulesFull.size() > 0) {
                for (int i = 0; i < rulesFull.size(); i++) {
                    if (rulesFull.get(i).getTitle().equals(title)) {
                        autoSelect = false;
                        ((MainActivity) getActivity()).openRuleDetail(rulesFull.get(i).getTitle(),
                                rulesFull.get(i).getDescription());
                        return;
                    }
                }
            }
            // No match still clears the flag, so a later reload does not search again.
            autoSelect = false;
        } catch (Exception e) {
            e.printStackTrace();
            autoSelect = false;
        }
    }

    // Uses the cached rules when present, otherwise requests them from the server.
    private void loadRules() {
        try {
            List<RulesItem> rules = loadCachedItems();

            // Example: three cached rules fill the list with no request sent, while a null or
            // empty cache calls fetchRules.
            if (rules != null && rules.size() > 0) {
                emptyPage.setVisibility(View.INVISIBLE);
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
     * Holds the dialog from the latest fetchRules. The callbacks read this field when they run,
     * not the dialog that existed when they were created.
     */
    private LoadingDialog request;

    /**
     * These three package-level methods are the only points for reading the cache, calling the API
     * and writing the cache.
     */
    List<RulesItem> loadCachedItems() {
        return LastDrawsCache.getInstance().getGameRules(getActivity());
    }

    void requestItems(Callback<List<RulesItem>> callback) {
        BoomApiClient.getStaticInstance().getGameRules(callback);
    }

    void saveItems(List<RulesItem> items) {
        LastDrawsCache.getInstance().saveGameRules(getActivity(), items);
    }

    private void fetchRules() {
        // The dialog is created before the request is sent, so it covers the whole wait.
        request = DialogFactory.createLoadingDialog(o());
        requestItems(new Callback<List<RulesItem>>() {
            @Override
            public void success(List<RulesItem> rulesList, Response response) {
                try {
                    // The dialog is dismissed first so it closes even if a later step throws. Then
                    // the error page is hidden, the list is rebuilt and the optional auto-select
                    // runs.
                    hideLoading(request);
                    emptyPage.setVisibility(View.INVISIBLE);

                    adapter = new RulesAdapter(rulesList);
                    listView.setAdapter(adapter);
                    if (autoSelect)
                        selectRuleByTitle(getString(R.string.draw_competition_rules), rulesList);

                    // Saving comes last and sits inside the same try. If display or auto-select
                    // throws, the rules are not cached.
                    saveItems(rulesList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // Failure leaves any existing adapter in place and only dismisses the dialog
                    // and reveals the error page.
                    hideLoading(request);
                    emptyPage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideLoading(LoadingDialog mDialog) {
        // A null dialog is ignored, and exceptions from dismiss are printed, not rethrown.
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point so separate listener classes can reach the retry handler.
     */
    static void access$3800(RulesFragment fragment, View view) {
        // RetryClickDelegate reaches retry through this method, so retry behaviour is changed in
        // onRetryClick.
        fragment.onRetryClick(view);
    }

    /**
     * Static entry point so separate listener classes can reach the row click handler.
     */
    static void access$3900(RulesFragment fragment, AdapterView parent, View view, int position,
                            long id) {
        fragment.onRuleClick(parent, view, position, id);
    }

    /**
     * Holds the list passed in without copying it. The initial empty ArrayList is always replaced,
     * so a null argument makes getCount throw.
     */
    public class RulesAdapter extends BaseAdapter {

        private List<RulesItem> items = new ArrayList<>();

        public RulesAdapter(List<RulesItem> rulesList) {
            this.items = rulesList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public RulesItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RulesViewHolder holder;

            // A new row is inflated only when there is no recycled view. Recycled rows reuse the
            // holder stored in their tag, which skips findViewById.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_rules_list, parent, false);
                holder = new RulesViewHolder();

                holder.icon = (TextView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (RulesViewHolder) convertView.getTag();
            }

            // Only the title is filled in. The icon view is looked up but left as the row layout
            // defines it.
            try {
                holder.title.setText(items.get(position).getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class RulesViewHolder {
            TextView icon;
            TextView title;

            private RulesViewHolder() {}
        }
    }
}
