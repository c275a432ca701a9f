/*
 * Handles taps in the searchable list dialog by reading the tapped row's text and either reporting
 * a result to the owner's listener or, in the first stage of a state-then-town search, switching
 * the list to that state's towns. It reads and writes the owner's package-private fields directly,
 * so all of its state lives in SearchableListFragment.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.talbetro.boom.R;

class SearchItemClickListener implements  AdapterView.OnItemClickListener{

    final SearchableListFragment owner;

    SearchItemClickListener(SearchableListFragment owner){
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (owner.searchType == 3) {
                String cityName = ((TextView)view).getText().toString();

                if (owner.resultListener != null){
                    // With a location header, the header takes list position 0, so the adapter
                    // index is one less: tapping position 3 reports 2.
                    int pos = (owner.showLocationHeader && position > 0) ? position-1 : position;
                    owner.resultListener.onNotify(pos, cityName, "");
                    owner.b();
                }
                return;
            }

            if (owner.searchType == 1
                    &&
                    TextUtils.isEmpty(owner.selectedState)){

                owner.selectedState = ((TextView)view).getText().toString();

                //switch the search to towns of the chosen state
                owner.searchInput.setHint(owner.a(R.string.searchTown));
                owner.searchInput.setText("");

                owner.adapter = new ArrayAdapter<String>(owner.m(), R.layout.row_searchable_spinner, BoomDatabase.getInstance().getCities(owner.selectedState, ""));
                owner.listView.setAdapter(owner.adapter);

                // The chosen state chip appears half a second later; clearing the input above
                // already fired the owner's text watcher, which loaded the same town list.
                owner.handler.postDelayed(this::showSelectedState, 500);

            }else{
                //report the chosen state and town
                if (owner.resultListener != null){
                    owner.resultListener.onNotify(position, owner.selectedState, ((TextView)view).getText().toString());
                    owner.b();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showSelectedState(){
        owner.stateName.setText(owner.selectedState);
        owner.stateContainer.setVisibility(View.VISIBLE);
    }
}
