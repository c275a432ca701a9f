/*
 * Runs a full-screen dialog with a text box and list for picking a province and then a town, or an
 * area, and reports the choice through a NotifyCallback. configure() must be called before the
 * view is built, because initViews reads the list, search type, state and header flag it stores.
 * Typing rebuilds the adapter from IranProvinces or BoomDatabase, a tap is handled by
 * SearchItemClickListener, which shares these fields, and the optional header button reports
 * onClear instead of a choice. The remove icon returns the search to the province stage.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import ir.talbetro.boom.R;

public class SearchableListFragment extends FullscreenDialogFragment {

	public void configure(List<String> list, int searchState_type, String selectedState_orig, boolean addCurrentLocation,
                          NotifyCallback resultListener_orig) {
	    
		this.resultListener = resultListener_orig;
		this.searchType = searchState_type;
		this.showLocationHeader = addCurrentLocation;
		this.items = list;
		this.selectedState = selectedState_orig;	    
	}
	/**
	 * Same as the five-argument form, with no current-location header.
	 */
	public void configure(List<String> list, int searchState_type, String selectedState_orig,
                          NotifyCallback resultListener_orig) {
		configure(list, searchState_type, selectedState_orig, false, resultListener_orig);
	} 	

	private List<String> items;
	EditText searchInput; 
	private LinearLayout noDataView; 
	private TextView closeButton;
	ArrayAdapter<String> adapter;
	ListView listView; 
 
	LinearLayout stateContainer;
	TextView stateName;
	private TextView removeIcon; 
	
	// 1 = state search, 3 = area search, other values search towns
	int searchType;
	String selectedState; 
	NotifyCallback resultListener;
	boolean showLocationHeader; 
	
	/**
	 * Skipped while adapter is null; otherwise the adapter is replaced, not filtered: in state
	 * search with no state chosen it lists provinces matching the text, in any other case towns of
	 * selectedState matching it, and the no-data view shows when the result is empty.
	 */
	private TextWatcher textWatcher = new TextWatcher(){

		public void afterTextChanged(Editable s) { }
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				if (adapter != null){					
					if (SearchableListFragment.this.searchType == 1
							&& 
							TextUtils.isEmpty(selectedState)){
						
						adapter = new ArrayAdapter<String>(m(), R.layout.row_searchable_spinner, IranProvinces.filterProvinces(s.toString()));
						listView.setAdapter(adapter);						
					}else{						
						//fetch cities per state
						adapter = new ArrayAdapter<String>(m(), R.layout.row_searchable_spinner, BoomDatabase.getInstance().getCities(selectedState, s.toString()));
						listView.setAdapter(adapter);												
					}

					if (adapter.getCount() == 0){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler handler = new Handler();
	
	// 2 stage search.
	//1. enter state name
	//2. enter city
	AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);
	

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.a(inflater, container, savedInstanceState);
		
		View view  = inflater.inflate(R.layout.dialog_searchable_list, container);
		initViews(view);		
		return view;
	}

	private void initViews(final View view) {
		noDataView = (LinearLayout) view.findViewById(R.id.noData);
		
		closeButton = (TextView) view.findViewById(R.id.popup_closeButton);
		
		searchInput  = (EditText) view.findViewById(R.id.search);		
		searchInput.addTextChangedListener(textWatcher);
 
		if (searchType == 1){
			searchInput.setHint(a(R.string.searchState));
		}else if (searchType == 3){
			searchInput.setHint(a(R.string.searchArea));			
		}else{
			searchInput.setHint(a(R.string.searchTown));
		}
		
		//state container
		stateContainer = (LinearLayout) view.findViewById(R.id.state_container);
		ViewUtils.tintBackground(n(), stateContainer, R.color.gray135, R.drawable.result_score_purple_bg);
		
		stateName = (TextView) view.findViewById(R.id.state_name);
		removeIcon = (TextView) view.findViewById(R.id.icon_remove);
		removeIcon.setOnClickListener((v) -> resetSearch(v));

		//options
		listView   = (ListView)  view.findViewById(R.id.listItems);
		
		//header holding the current location button
		if (showLocationHeader){
			headerLayout = new RelativeLayout(m());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, -2);			
			headerLayout.setLayoutParams(lp);
			headerLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);			
			listView.addHeaderView(headerLayout);
		}
		
		try {
			adapter  = new ArrayAdapter<String>(m(), R.layout.row_searchable_spinner, items);			
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);			
			listView.setOnItemClickListener(itemClickListener);	    	
		} catch (Exception e) {
			e.printStackTrace();
			try {
				noDataView.setVisibility(View.VISIBLE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// Tapping the no-data view reloads the unfiltered list for the current stage.
		noDataView.setOnClickListener((v) -> refreshList(v));				
		//close dialog		
		closeButton.setOnClickListener((v) ->slideOutAndDismiss(view, v));
				
		// A town search opened with a preset state shows that state's chip, so it can be removed
		// to pick another.
		if (searchType == 2 && !TextUtils.isEmpty(selectedState)){
			stateName.setText(selectedState);
			stateContainer.setVisibility(View.VISIBLE);
		}
		
		//current location button.
		if (showLocationHeader) addCurrentLocationButton();
	}	
	
	/**
	 * Forces searchType to 1 even when the dialog opened as a town search, so later taps go
	 * through the state stage again. Clearing the text fires the watcher first, which lists
	 * provinces for an empty filter, and the full province list then replaces it.
	 */
	private void resetSearch(View v){
		try {
			stateContainer.setVisibility(View.GONE);
			stateName.setText("");
			selectedState = null;			
			searchType = 1;
			searchInput.setHint(a(R.string.searchState));
			searchInput.setText("");
		
			List<String> _items = IranProvinces.getProvinces();			
			adapter  = new ArrayAdapter<String>(m(), R.layout.row_searchable_spinner, _items);			
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			noDataView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same two-stage choice as the watcher with an empty filter; clearing the text fires the
	 * watcher too, and its adapter is then replaced here.
	 */
	private void refreshList(View v){
		try {
		    List<String> _items;
			if (searchType == 1 && TextUtils.isEmpty(selectedState)){
				searchInput.setHint(a(R.string.searchState));
				searchInput.setText("");
				
				_items = IranProvinces.getProvinces();			
				adapter  = new ArrayAdapter<String>(m(), R.layout.row_searchable_spinner, _items);			
				listView.setAdapter(adapter);					
			}else{
				searchInput.setText("");
				
				adapter = new ArrayAdapter<String>(m(), R.layout.row_searchable_spinner, BoomDatabase.getInstance().getCities(selectedState, ""));
				listView.setAdapter(adapter);					
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
		
	private void slideOutAndDismiss(final View fragmentView, View v){
		YoYo.with(Techniques.SlideOutDown).duration(350)
			.withListener(new AnimatorEndListener(){									
				public void onAnimationEnd(Animator animation) {
					try {
						// Dismissal waits for the 350 ms slide-out to end and is skipped when r()
						// is false.
						if (r()){
							SearchableListFragment.this.b();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			})
			.playOn(fragmentView);
	}
 
	private RelativeLayout headerLayout;
	private void addCurrentLocationButton(){
		try {			
			LayoutInflater inflater = (LayoutInflater) this.m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.header_current_location_button, null);
			headerLayout.addView(v);		
			// Notified so the list redraws with the inflated button inside the header.
			adapter.notifyDataSetChanged();
			
			v.setOnClickListener((_v) -> postToView(_v));
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}	
	private void postToView(View v){
		// The dialog closes only after the button's squeeze-bounce ends.
		ViewAnimations.squeezeBounce(v, this::dismissDialog);
	}
	
	final void dismissDialog(){
		try {
			// The listener gets onClear rather than onNotify, and the dialog closes even when no
			// listener is set.
			if (resultListener!=null) resultListener.onClear();
			b();
		} catch (Exception e) {
			e.printStackTrace();
		}									
	}
		
	@Override
	public void e(Bundle savedInstanceState) {
	    super.e(savedInstanceState);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
 
}
