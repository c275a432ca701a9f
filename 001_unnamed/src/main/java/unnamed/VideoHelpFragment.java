/*
 * Shows a help screen about sending a video, using a toolbar inside its own layout in place of the
 * activity's. It loads a banner image and opens an embedded video in WebViewActivity when the
 * video area is tapped. The send button leads to the support page, and the back button defers to
 * the activity's back handling.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.activity.WebViewActivity;

public class VideoHelpFragment extends TitledFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_video_help, container, false);
        ((MainActivity) getActivity()).hideToolbar();
        initVideo(view);
        initToolbar(view);
        return view;
    }

    @Override
    public int getTitleResId() {
        // Returns 0 because the title is written directly onto the layout's toolbar in
        // initToolbar.
        return 0;
    }

    private void initVideo(View rootView) {
        try {
            FrameLayout videoContainer = (FrameLayout)rootView.findViewById(R.id.video_container);
            ImageView helpImage = (ImageView)rootView.findViewById(R.id.imgHelpImage);
            // On small screens the description text shrinks to 12 dp.
            if (ViewUtils.isSmallScreen(getActivity())) {
                ((TextView) rootView.findViewById(R.id.description)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
            // Deferred with post so the image load starts once the view is attached rather than
            // during inflation.
            helpImage.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner(helpImage);
                }
            });
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the web view with the help title as its heading and the embedded
                        // video address. Failures are printed and the tap does nothing.
                        Intent intent = WebViewActivity.newIntent(getActivity(),getString(R.string.learn_painting_help_button),"http://www.aparat.com/video/video/embed/vt/frame/pid/0/showadstart/no/showvideo/yes/videohash/hO0EU?data[as]=1", 12);
                        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,0);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rootView.findViewById(R.id.btnSendVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ActivityNavigator.openSupportPage(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanner(ImageView image){
        try {
            // The image loader is given the banner address and the target view. Any error is
            // printed, and the view keeps what it already showed.
            AvatarLoader.loadImageWithListener(getActivity(),"http://static.asset.aparat.com/avt/6911837-2930-b__560740804.jpg",image,10,null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.activityTitle);
        TextView back = (TextView) toolbar.findViewById(R.id.backBtn);
        TextView refresh = (TextView) toolbar.findViewById(R.id.refreshBtn);
        back.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.INVISIBLE);
        // The navigation icon is removed; the layout's back TextView is used instead, and refresh
        // is hidden.
        toolbar.setNavigationIcon(null);
        title.setText(getString(R.string.learn_painting_help_button));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
    }

    private void goBack(View view){
        try {
            // Delegates to the activity, so the back button behaves the same as the system back
            // key.
            getActivity().onBackPressed();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
