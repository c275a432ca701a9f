/*
 * Shows stored notifications in a ListView backed by NotificationAdapter and swaps in an
 * empty-state NoDataPage when there is nothing to list. onCreateView inflates the layout, asks
 * MainActivity for its toolbar and close button, builds the list, and then clears the secondary
 * system notification when the page is visible to the user. The adapter reports changes through
 * the DataChangeListener field, which relies on noDataPage already being set by initViews.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.NoDataPage;

public class NotificationListFragment2 extends TitledFragment {


    private NoDataPage noDataPage;

    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Each callback only sets the empty page visible; nothing in this class hides it again.
     */
    private DataChangeListener dataChangeListener = new DataChangeListener() {
        @Override
        public void onDataChanged() {
            noDataPage.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).setCloseButton();
        initViews(view);

        if (shouldCancelSecondary()) {
            NotificationBuilder.cancelSecondaryNotification(getActivity());
        }
        return view;
    }

    @Override
    public int getTitleResId() {
        return R.string.admin_message;
    }

    /** The secondary notification is cleared only while this page is the one the user sees. */
    private boolean shouldCancelSecondary() {
        return getUserVisibleHint();
    }

    private void initViews(View view) {
        NotificationAdapter adapter = new NotificationAdapter(getActivity(), dataChangeListener);
        ListView messageList = (ListView) view.findViewById(R.id.notificationList);
        messageList.setAdapter(adapter);
        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_cartoony));

        noDataPage.setIconTypeface(typeface);
        noDataPage.setIcon(R.string.icon_cartooni_message2);
        noDataPage.setText(R.string.admin_inbox_is_empty);
        noDataPage.hideButton();
        // The empty page is shown up front only when the adapter starts with zero rows; later
        // changes arrive through dataChangeListener.
        if (adapter.getCount() == 0) {
            noDataPage.setVisibility(View.VISIBLE);
        }

    }
}
