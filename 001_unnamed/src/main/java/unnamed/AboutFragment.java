/*
 * Shows the about screen: it builds the layout, fits it to small screens, runs a timed chain of
 * entrance animations for the logo, texts and bottom bar, and starts looping page music once that
 * chain ends. A contact help dialog is shown 2.5 seconds after the view is built when the stored
 * "contactHelpDialog" flag is set, or whenever a HelpEvent arrives over EventBus while registered;
 * showing it clears the flag. All delayed work goes through one Handler, whose queue is cleared,
 * together with the EventBus registration, in z(). Music is resumed in x(), paused in y() and
 * released in i(), keyed by the raw resource id.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.MainActivity;

public class AboutFragment extends TitledFragment {
    private RelativeLayout contactUsContainer;
    private LinearLayout buttonContainer;
    FrameLayout logoContainer ; 
    private TextView logoText;
    private TextView madeByText;
    private TextView versionText;
    private RelativeLayout bottomContainer;
    /**
     * Raw resource id of the page music; it is the key passed to SoundPlayer for play, resume and
     * pause, so these calls address the same track.
     */
    private int aboutPageRes = R.raw.about_page;

    @Override
    public int getTitleResId() {
        return R.string.about_ant_contact;
    }

    @Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		
		// Read once because the same flag is passed to setHelpActive and also decides whether the
		// help dialog is scheduled below.
		boolean showContactHelp = AppPreferences.getFlag(m(), "contactHelpDialog");
		
		((MainActivity)m()).showToolbar();
		((MainActivity)m()).setCloseButton();
		((MainActivity)m()).setHelpActive(showContactHelp);
		
		initViews(view); 
		
		// EventBus throws if an already registered subscriber registers again, so the check lets
		// this method run more than once on the same instance; z() undoes the registration.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		
		if (showContactHelp){
			// Posted on the shared handler so z() can cancel it if the view is torn down within
			// the 2.5 seconds.
			handler.postDelayed(this::showContactHelp, 2500);
		}
		
		return view;
	} 
	
	/**
	 * Bound to the looper of the thread that creates the fragment; it queues the help dialog and
	 * animation steps, and z() empties it.
	 */
	Handler handler = new Handler();
		    
	final void showContactHelp(){
		showHelp(new HelpEvent());
	}
		
	@Subscribe
	public void showHelp(HelpEvent contactHelp){
		// The flag is cleared before the dialog is shown, so the next build of this view does not
		// schedule it again; any exception, such as from the cast, is printed and ignored.
		try {
			AppPreferences.resetFlag(m(), "contactHelpDialog");
			((MainActivity)m()).showHelpDialog(R.string.helpDialogTitle, R.string.contact_help);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void z() {
		// Passing null removes every pending callback and message of this handler, so no delayed
		// help dialog or animation step runs after this point.
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.z();
	}

	private void initViews(View view){
        logoContainer = (FrameLayout) view.findViewById(R.id.logo_container);
        logoText = (TextView) view.findViewById(R.id.idek_logo);
        madeByText = (TextView) view.findViewById(R.id.made_by_idek);
        versionText = (TextView) view.findViewById(R.id.version_text);
        versionText.setText(a(R.string.version)+" "+ NumberFormatter.format(AppUtils.getVersionName()));

        bottomContainer = (RelativeLayout) view.findViewById(R.id.bottom_container);
        buttonContainer = (LinearLayout) view.findViewById(R.id.button_container);

        contactUsContainer = (RelativeLayout) view.findViewById(R.id.contactUsContainer);
        ViewUtils.tintBackground(n(), contactUsContainer, R.color.app_green, R.drawable.result_score_purple_bg);
        
        contactUsContainer.setOnClickListener((v) -> bindContactClick(v));

        try {
	        // On small screens the contact text loses its padding and drops to 12dp, the contact
	        // button gets a 40dp height with zero width and weight 1 so the button row shares
	        // width by weight, the row padding shrinks, and the logo box becomes 160dp square; an
	        // exception stops the remaining adjustments.
	        if (ViewUtils.isSmallScreen(m())){
		        View contactUsText = view.findViewById(R.id.contact_us_text);
		        contactUsText.setPadding(0, 0, 0, 0);
		        ((TextView)view.findViewById(R.id.contact_us_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		        
		        //set width to fixed
		        int w = AppUtils.dpToPx(n(), 40);
	        	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, w, 1);
		        contactUsContainer.setLayoutParams(buttonParams);
		        
		        int buttonsPadding = (int) n().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
		        int bottom = (int) n().getDimensionPixelSize(R.dimen.global_padding);
		        buttonContainer.setPadding(buttonsPadding, 0, buttonsPadding, bottom);
		        
		        
		        //set logo size
		        int logoWidth = AppUtils.dpToPx(n(), 160);
		        logoContainer.getLayoutParams().height = logoWidth;
		        logoContainer.getLayoutParams().width = logoWidth;		        
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        handler.postDelayed(() -> animateLogo(), 1000);
	}
    		
    final void hideMainMenu(){
    	((MainActivity)m()).setMainMenuVisible(false);    	
    }
	private void bindContactClick(View v) {
        // The main menu is hidden only after the squeeze-bounce finishes, through its completion
        // callback.
        ViewAnimations.squeezeBounce(contactUsContainer, () -> hideMainMenu());
    }

    @Override
    public void x() {
        // Resumes this page's track before delegating; pairs with the pause in y().
        SoundPlayer.getInstance().resumeMusic(aboutPageRes);
        super.x();
    }

    @Override
    public void y() {
        SoundPlayer.getInstance().pauseMusic(aboutPageRes);
        super.y();
    }

    @Override
    public void i() {
        SoundPlayer.getInstance().releaseAll();
        super.i();
    }
    /**
     * Entrance chain, started one second after views are bound: the logo fades up for 500 ms, then
     * the logo text bounces in and the made-by text follows, then the version text; the end of the
     * logo text animation starts the bottom bar.
     */
    final void animateLogo(){
        try {
            YoYo.with(Techniques.FadeInUp)
            .withListener(new AnimatorEndListener(){

                public void onAnimationStart(Animator animation) {
                    try {
                        // Views become visible as their animation starts, so they appear in motion
                        // rather than ahead of it.
                        logoContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onAnimationEnd(Animator animation) {
                    try {
                        animateLogoText();

                        //show made_by_text
                        handler.postDelayed(() -> animateMadeBy(), 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            })
            .duration(500)
            .playOn(logoContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    final void animateLogoText(){
        try {
            YoYo.with(Techniques.BounceIn)
            .withListener(new AnimatorEndListener(){

                public void onAnimationStart(Animator animation) {
                    try {
                        logoText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onAnimationEnd(Animator animation) {
                    // The bottom bar follows the logo text, independent of the made-by and version
                    // branch.
                    animateBottomContainer();
                }

            })
            .duration(500)
            .playOn(logoText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    final void animateMadeBy(){
        try {
            YoYo.with(Techniques.FadeInDown)
            .withListener(new AnimatorEndListener(){

                public void onAnimationStart(Animator animation) {
                    try {
                        madeByText.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onAnimationEnd(Animator animation) {
                    try {
                        animateVersionText();
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            })
            .duration(500)
            .playOn(madeByText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateVersionText(){
        try {
            YoYo.with(Techniques.FadeInDown)
            .withListener(new AnimatorEndListener(){

                public void onAnimationStart(Animator animation) {
                    try {
                        versionText.setVisibility(View.VISIBLE);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            })
            .duration(500)
            .playOn(versionText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void animateBottomContainer(){
        try {
            YoYo.with(Techniques.FadeInUp)
            .withListener(new AnimatorEndListener(){
                public void onAnimationStart(Animator animation) {
                    try {
                        bottomContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                public void onAnimationEnd(Animator animation) {
                    try {
                        //start about page music, unless the page has been left
                        if (getView() != null)
                            SoundPlayer.getInstance().playMusicLooped(aboutPageRes, false);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
            .duration(500)
            .playOn(bottomContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
