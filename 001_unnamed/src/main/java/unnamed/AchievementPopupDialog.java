/*
 * Shows an achievement as a fullscreen popup. The dialog is first configured with resource ids,
 * progress and flags; when its view is created it binds the badge image, title, description and
 * progress bar, and decides what its single action button does. Once the view is laid out the
 * popup bounces in. 800 ms after binding, the image pops and, when enabled, two bursts of twelve
 * stars fire; the last star of the left burst starts a chained animation of six layout stars
 * through RotateOutListener. The action button can close the popup, open the achievements screen,
 * or send the title to the server as the user's nickname.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.ui.activity.MainActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.bumptech.glide.Glide;

/**
 * configure must be called before the dialog's view is created, because bindViews reads every
 * field it sets. When another user's profile is shown, setAppData is also needed before then,
 * since the badge check reads that instance instead of the shared one.
 */
public class AchievementPopupDialog extends FullscreenDialogFragment {

    /**
     * Set only through configure. animateStars gates the star bursts. isOwnProfile picks which
     * AppData holds the badge list and whether the action button and progress bar are shown.
     * canSetNickName chooses between the nickname button and the show-achievement button.
     */
    private boolean isLocked, animateStars, isOwnProfile, canSetNickName;
    /**
     * Also set by configure. For the *ResId values, 0 leaves the layout's title or description
     * untouched. progress is a percentage, where 100 counts as completed.
     */
    private int badgeId, titleResId, imageResId, descriptionResId, progress;
    private Achievement.AchievementType achievementType;
    private Achievement.ProgressType progressType;
    private RelativeLayout starContainer;
    private LinearLayout popupContainer, percentBarContainer;
    private FrameLayout imageHolder;
    private TextView titleText, lockLabel;
    /**
     * Package-private so RotateOutListener can hand it to animateBigStars.
     */
    View rootView;
    /**
     * Shared with BounceInListener and RotateOutListener to schedule the bloop sound, the star
     * rotations and the big-star chain; onCreateView replaces it with a fresh instance.
     */
    Handler handler = new Handler();
    /**
     * When true on the user's own profile, the action button becomes a gray close button whatever
     * the progress.
     */
    private boolean closeOnly = false;
    /**
     * Badge list source when someone else's profile is shown; for the own profile
     * AppData.getInstance() is used instead.
     */
    private AppData appData;
    /**
     * When true, bindViews sends the title to the server as the nickname while the view is built,
     * with no tap needed.
     */
    private boolean autoSetNickname = false;

    public void setAppData(AppData appData) {
        this.appData = appData;
    }

    public void setCloseOnly(boolean close) {
        this.closeOnly = close;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated into container and kept in rootView, both for the entrance
        // animation and for the big-star chain that RotateOutListener runs later.
        rootView = inflater.inflate(R.layout.dialog_achievment, container);
        handler = new Handler();

        try {
            bindViews(rootView);

            // Posted so the bounce-in runs after the view is attached and measured. If binding
            // throws, the error is printed and the view is still returned.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                   startBounceIn();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Tapping outside the popup cancels it; this is guarded so a missing dialog cannot
            // stop the view from being returned.
            getDialog().setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Plays BounceInUp on the whole popup; BounceInListener schedules the bloop sound 500 ms after
     * it starts.
     */
    final void startBounceIn() {
        // show dialog with an animation
        YoYo.with(Techniques.BounceInUp).withListener(new BounceInListener(this)).playOn(rootView);
    }

    private void bindViews(View rootView) {

        starContainer = (RelativeLayout)rootView.findViewById(R.id.starContainer);
        popupContainer = (LinearLayout)rootView.findViewById(R.id.achievementPopup_container);
        percentBarContainer = (LinearLayout)rootView.findViewById(R.id.achievementPopup_percentBarContainer);

        imageHolder = (FrameLayout)rootView.findViewById(R.id.achievementImageHolder);
        // This view receives imageResId through Glide, cropped into a circle by a transformation
        // that reuses Glide's shared bitmap pool.
        ImageView imageView = (ImageView)rootView.findViewById(R.id.achievement_image);
        // setting image
        Glide.with(getActivity())
                .load(imageResId)
                .bitmapTransform(new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()))
                .into(imageView);

        TextView additionalInfoView = (TextView)rootView.findViewById(R.id.achievementPopup_button);

        titleText = (TextView)rootView.findViewById(R.id.achievementPopup_title);
        TextView descriptionView = (TextView)rootView.findViewById(R.id.achievementPopup_description);

        TextView percentText = (TextView)rootView.findViewById(R.id.achievementPopup_percentText);

        lockLabel = (TextView)rootView.findViewById(R.id.lock);

        // A zero id means no resource was configured, so the layout's own text stays.
        if (titleResId != 0)
            titleText.setText(getString(titleResId));
        if (descriptionResId != 0)
            descriptionView.setText(getString(descriptionResId));

        // The percentage goes through NumberFormatter before the " %" suffix, and the bar receives
        // the same raw value; for progress 40 the bar is set to 40.
        percentText.setText(NumberFormatter.format(String.valueOf(progress)) + " %");
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setProgress(progress);

        // The own profile checks the shared AppData badges; another user's profile checks the
        // instance passed to setAppData.
        AppData appDataToCheckBadges = isOwnProfile ? AppData.getInstance() : appData;
        // Earned state hides the percent text, bar, lock and bar container. It applies when
        // progress is 100 or badgeId is already in the badge list, so progress 60 with a listed
        // badge still counts as earned.
        if (progress == 100 || appDataToCheckBadges.getBadges.contains(badgeId)) {
            percentText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            lockLabel.setVisibility(View.GONE);
            percentBarContainer.setVisibility(View.GONE);
        } else {
            // An ultimate achievement counts as earned once its type is a key in the shared
            // achievements map, even below 100 percent.
            if (progressType == Achievement.ProgressType.ultimate && AppData.getInstance().getAchievements().containsKey(achievementType)) {
                percentText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                lockLabel.setVisibility(View.GONE);
                percentBarContainer.setVisibility(View.GONE);
            } else {
                // Unearned: the lock label and bar container show, except for ultimate
                // achievements, which keep the lock but drop the bar.
                lockLabel.setVisibility(View.VISIBLE);
                percentBarContainer.setVisibility(View.VISIBLE);
                if (progressType == Achievement.ProgressType.ultimate)
                    percentBarContainer.setVisibility(View.GONE);
            }
        }

        // The close button and a tap on the parent view both just dismiss the popup.
        View closeButton = rootView.findViewById(R.id.achievementPopup_closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseButtonClick(v);
            }
        });
        View parent = rootView.findViewById(R.id.parent);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onParentClick(v);
            }
        });

        // The 800 ms delay lets the bounce-in run before the image pops and the stars burst;
        // animateStars rechecks isAdded because the dialog may be gone by then.
        starContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
               animateStars();
            }
        }, 800);

        // Runs at bind time, so the nickname is sent each time the view is built while the flag is
        // set; isAdded guards the getString call.
        if (autoSetNickname && isAdded())
            saveNickName(getString(titleResId));

        // Only the user's own profile gets the action button; the branches below pick its
        // background, label and listener.
        if (isOwnProfile) {
            final Profile profile = AppSession.getInstance().getProfile();

            // closeOnly overrides every progress case and turns the button into a plain close
            // action.
            if (closeOnly) {
                additionalInfoView.setBackgroundResource(R.drawable.popup_btn_gray_selector);
                additionalInfoView.setText(getString(R.string.close));
                additionalInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClick(v);
                    }
                });
            }
            else if (progress == 100) {
                // Completed. With nickname permission, the title is offered as nickname unless it
                // already equals the profile's nickname, in which case a green, non-clickable
                // button says so. Without permission, the button opens the achievements screen.
                if (canSetNickName)
                {
                    // The match is on exact title text; an empty profile nickname always gets the
                    // offer.
                    if (TextUtils.isEmpty(profile.getNickName()) || titleText == null || !titleText.getText().toString().equals(profile.getNickName())) {
                        additionalInfoView.setBackgroundResource(R.drawable.popup_btn_selector);
                        additionalInfoView.setText(getString(R.string.setAsNickName));
                        additionalInfoView.setOnClickListener(nickNameClickListener);
                    } else {
                        additionalInfoView.setBackgroundResource(R.drawable.popup_btn_green_selector);
                        additionalInfoView.setText(getString(R.string.alreadySetAsNickName));
                        additionalInfoView.setClickable(false);
                    }
                } else {
                    additionalInfoView.setBackgroundResource(R.drawable.popup_btn_selector);
                    additionalInfoView.setText(getString(R.string.showAchievement));
                    additionalInfoView.setOnClickListener(showAchievementClickListener);
                }
            } else {
                // An incomplete but earned ultimate achievement follows the same button rules as
                // the completed case.
                if (progressType == Achievement.ProgressType.ultimate && AppData.getInstance().getAchievements().containsKey(achievementType))
                {
                    if (canSetNickName)
                    {
                        if (TextUtils.isEmpty(profile.getNickName()) || titleText == null || !titleText.getText().toString().equals(profile.getNickName())) {
                            additionalInfoView.setBackgroundResource(R.drawable.popup_btn_selector);
                            additionalInfoView.setText(getString(R.string.setAsNickName));
                            additionalInfoView.setOnClickListener(nickNameClickListener);
                        } else {
                            additionalInfoView.setBackgroundResource(R.drawable.popup_btn_green_selector);
                            additionalInfoView.setText(getString(R.string.alreadySetAsNickName));
                            additionalInfoView.setClickable(false);
                        }
                    } else {
                        additionalInfoView.setBackgroundResource(R.drawable.popup_btn_selector);
                        additionalInfoView.setText(getString(R.string.showAchievement));
                        additionalInfoView.setOnClickListener(showAchievementClickListener);
                    }
                } else {
                    // Incomplete and not earned. With nickname permission there is nothing to
                    // offer, so the button is hidden and top padding takes its place. Otherwise it
                    // still opens the achievements screen.
                    if (canSetNickName) {
                        additionalInfoView.setVisibility(View.GONE);
                        int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
                        popupContainer.setPadding(0, padding, 0, 0);
                    } else {
                        additionalInfoView.setBackgroundResource(R.drawable.popup_btn_selector);
                        additionalInfoView.setText(getString(R.string.showAchievement));
                        additionalInfoView.setOnClickListener(showAchievementClickListener);
                    }
                }
            }
        } else {
            // Another user's profile gets no action button and no percentage or bar, with top
            // padding in place of the button.
            additionalInfoView.setVisibility(View.GONE);
            int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
            popupContainer.setPadding(0, padding, 0, 0);

            percentText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void onCloseButtonClick(View view) {
        dismiss();
    }

    private void onParentClick(View view) {
        dismiss();
    }

    /**
     * Runs 800 ms after binding. isAdded stops it once the fragment has left its activity, since
     * the bursts need getActivity and resources. The image holder pops in every time; the bursts
     * only when animateStars is set.
     */
    final void animateStars() {
        if (isAdded()) {
            try {
                AnimatorFactory.popInCentered(imageHolder).start();

                if (animateStars) {
                    showStarsBurstLeft();
                    showStarsBurstRight();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for the close-only button; the dismissal is wrapped so a failure is printed instead
     * of thrown from the click.
     */
    private void onButtonClick(View v) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores everything bindViews reads and returns this so the call can be chained; call it
     * before the dialog is shown. isShowingOwnProfile is stored as isOwnProfile.
     */
    public AchievementPopupDialog configure(boolean canSetNickName, boolean isLocked, int badgeId, int titleResId, int imageResId, int descriptionResId,
                                            Achievement.AchievementType achievementType, Achievement.ProgressType progressType,
                                            boolean animateStars, boolean isShowingOwnProfile, int progress) {
        this.canSetNickName = canSetNickName;
        this.isLocked = isLocked;
        this.badgeId = badgeId;
        this.titleResId = titleResId;
        this.imageResId = imageResId;
        this.descriptionResId = descriptionResId;
        this.achievementType = achievementType;
        this.progressType = progressType;
        this.animateStars = animateStars;
        this.isOwnProfile = isShowingOwnProfile;
        this.progress = progress;

        return this;
    }

    /**
     * Adds twelve invisible star glyphs in the icon font, each filling starContainer and aligned
     * to its left edge, and requests the badge sound. Each star is rotated out through
     * rotateOutStar, whose listener shows it at start and launches the big stars after index 11.
     */
    private void showStarsBurstLeft() {

        try {
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_cartoony));
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            SoundPlayer.getInstance().loadSound(R.raw.get_badge, false);

            // Star i waits offset + (i+1)*55 ms, and then offset drops by i*20. So i=0 waits 255
            // ms, i=1 310, i=2 345, i=4 355, i=6 285 and i=9 30. From i=10 the delay goes negative
            // (-95, then -240), which Handler runs without waiting, so the last stars, including
            // the one that starts the big stars, play first.
            int offset = 200;

            for (int i = 0; i< 12; i++) {
                // Copied to a final local so the delayed Runnable can pass this star's index to
                // the listener.
                final int it = i;
                try {
                    final TextView star = new TextView(getActivity());
                    star.setLayoutParams(params);
                    star.setTypeface(font);
                    star.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    star.setText(getString(R.string.icon_cartooni_star));
                    star.setTextColor(getResources().getColor(R.color.app_yellow_light));
                    star.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    star.setVisibility(View.INVISIBLE);

                    starContainer.addView(star);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           rotateOutStar(star, it);
                        }
                    }, offset + (i + 1) * 55);

                    offset -= i * 20;

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RotateOut over 350 ms. RotateOutListener makes the star visible when the rotation starts
     * and, for index 11, queues the big-star chain.
     */
    private void rotateOutStar(TextView star, int it) {
        YoYo.with(Techniques.RotateOut).withListener(new RotateOutListener(this, star, it)).duration(350).playOn(star);
    }

    /**
     * Mirrors the left burst with right-aligned stars and the same delay sequence, but without the
     * sound. Its inline listener only reveals each star, so this burst never starts the big stars.
     */
    private void showStarsBurstRight() {

        try {
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_cartoony));
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            int offset = 200;
            for (int i = 0; i < 12; i++) {
                try {
                    final TextView star = new TextView(getActivity());
                    star.setLayoutParams(params);
                    star.setTypeface(font);
                    star.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    star.setText(getString(R.string.icon_cartooni_star));
                    star.setTextColor(getResources().getColor(R.color.app_yellow_light));
                    star.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    star.setVisibility(View.INVISIBLE);

                    starContainer.addView(star);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                YoYo.with(Techniques.RotateOut).withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        try {
                                            star.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).duration(350).playOn(star);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, offset + (i + 1) * 55);

                    offset -= i * 20;

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains six layout stars in three pairs, each a 300 ms BounceIn revealed as its animation
     * starts. Both big stars start together, the mid pair starts when bigStarLeft ends, and the
     * small pair when midStarRight ends, about 900 ms in all. Called by RotateOutListener with the
     * dialog's rootView.
     */
    void animateBigStars(View rootView) {

        try {
            final TextView bigStarRight, bigStarLeft, midStarLeft, midStarRight, smallStarLeft, smallStarRight;
            bigStarRight = (TextView) rootView.findViewById(R.id.bigStarRight);
            bigStarLeft = (TextView) rootView.findViewById(R.id.bigStarLeft);
            midStarLeft = (TextView) rootView.findViewById(R.id.midStarLeft);
            midStarRight = (TextView) rootView.findViewById(R.id.midStarRight);
            smallStarLeft = (TextView) rootView.findViewById(R.id.smallStarLeft);
            smallStarRight = (TextView) rootView.findViewById(R.id.smallStarRight);

            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        bigStarRight.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(300).playOn(bigStarRight);

            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        bigStarLeft.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    midStarLeft.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(300).playOn(midStarLeft);

                        YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                try {
                                    midStarRight.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            try {
                                                smallStarLeft.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).duration(300).playOn(smallStarLeft);

                                    YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            try {
                                                smallStarRight.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).duration(300).playOn(smallStarRight);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).duration(300).playOn(midStarRight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(300).playOn(bigStarLeft);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the visible title as the nickname. The local profile is updated before the request is
     * sent, and the dialog shows a toast and dismisses whether the server accepts it or not. An
     * empty title does nothing.
     */
    private View.OnClickListener nickNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String nickName = titleText.getText().toString();
            if (!TextUtils.isEmpty(nickName)) {
                final Profile profile = AppSession.getInstance().getProfile();
                profile.setNickName(nickName);
                BoomApiClient.getMainInstance().updateNickName(profile.getNickName(), new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        // Callbacks can arrive after the dialog has left its activity, where
                        // getActivity or getString fail; the try blocks keep that from crashing.
                        try {
                            // On success the profile is passed back to AppSession under its own
                            // id. NickNameEvent then tells EventBus subscribers the new name
                            // before the toast and dismissal.
                            AppSession.getInstance().changeProfileId(profile, profile.getId());

                            EventBus.getDefault().post(new NickNameEvent(nickName));

                            profile.setNickName(titleText.getText().toString());

                            ToastUtil.showMessage(getActivity(), getString(R.string.nickName_set, titleText.getText().toString()));
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            ToastUtil.showMessage(getActivity(), getString(R.string.nickName_not_set));
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    private View.OnClickListener showAchievementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onShowAchievementClick(v);
        }
    };

    /**
     * When hosted by MainActivity, the achievements screen is shown in place; from any other
     * activity, MainActivity is started with the action "showAchievement". Both paths dismiss
     * first, and nothing happens once the fragment is detached.
     */
    private void onShowAchievementClick(View v) {
        try {
            if (isAdded()) {
                if (getActivity() instanceof MainActivity) {
                    dismiss();
                    ((MainActivity)getActivity()).showAchievement(false);
                } else {
                    dismiss();

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setAction("showAchievement");

                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before the view is built, since bindViews reads it once.
     */
    public void setAutoSetNickname(boolean autoSetNickname) {
        this.autoSetNickname = autoSetNickname;
    }

    /**
     * Sends the same request as the nickname button but silently: no toast, no event, no
     * dismissal. The failure callback does nothing, and the local profile keeps the new name.
     */
    private void saveNickName(String nickName) {
        final Profile profile = AppSession.getInstance().getProfile();
        profile.setNickName(nickName);
        BoomApiClient.getMainInstance().updateNickName(profile.getNickName(), new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                try {
                    AppSession.getInstance().changeProfileId(profile, profile.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
