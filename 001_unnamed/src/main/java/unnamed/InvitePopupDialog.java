/*
 * Shows a fullscreen invitation popup with a user avatar, a category icon and up to two action
 * buttons, built from values that configure and the setters store before the view is created.
 * onCreateView inflates the layout, binds the views, and then posts a bounce-in. When the bounce
 * ends, the avatar bounces in, then the category icon, and then three expanding radar circles
 * start. Each button click plays a squeeze animation and then dismisses the dialog, reporting
 * onPlay, onResume or onStop to the PlayerCallback, and onDismiss reports onPause. A shared
 * Handler holds a three-minute auto-dismiss, and each exit path clears it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup to display an invitation to play
 */
public class InvitePopupDialog extends FullscreenDialogFragment {

    private View rootView;
    /**
     * May be null; every call site checks for null before reporting an outcome.
     */
    private PlayerCallback listener;

    private RelativeLayout radarContainer;
    private PicHolder avatar;

    private FrameLayout iconContainer;
    private TextView iconText;
    private ImageView iconImage;
    private View closeButton;

    private TextView rightButton;
    private TextView leftButton;

    private TextView descriptionView;

    private Object title;
    /**
     * These three fields each hold either a String used as-is or an Integer string resource id
     * passed to getString, so any other non-null type fails the cast in bindViews. A null
     * description leaves its view untouched, and a null button text hides that button with GONE.
     */
    private Object description;
    private Object leftButtonText;
    private Object rightButtonText;
    /**
     * When false, the close button is set to GONE and never gets a click listener.
     */
    private boolean closable;
    private String imageUrl;
    /**
     * Used both to look up the category in AppSession and, modulo the palette length, as a
     * fallback color index; for example, id 7 with a five-color palette picks index 2.
     */
    private int categoryId;

    /**
     * Loaded in onCreateView just before bindViews, because the color fallback in bindViews
     * indexes into it.
     */
    private int[] categoryColors;

    /**
     * Bound to the looper of the thread that constructs the fragment. In this class it only
     * carries the timeout runnable, so removeCallbacksAndMessages(null) is enough to cancel that.
     */
    private Handler handler = new Handler();
    /**
     * Filled by addRadarCircle with three infinitely repeating animators per circle, so onDismiss
     * can cancel them.
     */
    private List<ValueAnimator> animators = new ArrayList<>();
    private String name;
    private int age;
    private String fromName;
    /**
     * Passed to AvatarLoader together with imageUrl when the avatar is bound.
     */
    private int avatarPlaceholder;

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatarPlaceholder(int avatarPlaceholder) {
        this.avatarPlaceholder = avatarPlaceholder;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // init view
        rootView = inflater.inflate(R.layout.dialog_play_invite, container);
        // Binding is skipped when the fragment is not attached, because getResources and getString
        // need a host.
        if (isAdded()) {
            // A failure partway through binding is logged, and the dialog still shows with
            // whatever was bound before it.
            try {
                // bind views
                categoryColors = getResources().getIntArray(R.array.category_colors);
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // start animation
        rootView.post(new Runnable() {
            @Override
            public void run() {
                startBounceAnimation();
            }
        });

        // Auto-dismisses after 1000 * 60 * 3 = 180000 ms, which is three minutes, unless an
        // earlier dismissal clears the handler first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissOnTimeout();
            }
        }, 1000 * 60 * 3);

        return rootView;
    }

    /**
     * First step of the animation chain: it slides the whole root in from below, and only when
     * that ends does the avatar-then-icon entrance begin.
     */
    final void startBounceAnimation() {
        try {
            YoYo.with(Techniques.BounceInUp)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateEntrance(avatar, iconContainer);
                        }
                    })
                    .playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the three-minute timeout. isAdded guards the dismiss because the fragment may
     * already be detached by then. This path reports no button outcome; the listener only gets
     * onPause from onDismiss.
     */
    final void dismissOnTimeout() {
        try {
            if (isAdded())
                dismiss();
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reads the stored fields, so configure and the setters must be called before
     * onCreateView for their values to appear.
     */
    private void bindViews(View view) {
        radarContainer = (RelativeLayout) view.findViewById(R.id.radarContainer);

        // builtin description
        if (description != null) {
            String desc = (description instanceof String)
                    ? ((String) description) : getString((Integer) description);
            descriptionView = (TextView) view.findViewById(R.id.popup_description);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(desc);
        }

        avatar = (PicHolder) view.findViewById(R.id.userAvatar);
        iconContainer = (FrameLayout) view.findViewById(R.id.categoryIconParent);
        iconText = (TextView) view.findViewById(R.id.categoryIcon);
        iconImage = (ImageView) view.findViewById(R.id.categorySvgIcon);

        // load avatar image
        AvatarLoader.loadPicHolderImageDefault(getContext(), avatar, imageUrl, avatarPlaceholder);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVisitToast(v);
            }
        });

        // load category icon
        try {
            Category category = AppSession.getInstance().getCategoryById(categoryId);

            // load image or svg icon
            if (!TextUtils.isEmpty(category.svgIcon)) {
                iconImage.setVisibility(View.VISIBLE);
                iconText.setVisibility(View.INVISIBLE);
                AvatarLoader.loadImageOrSvg(getContext(), category.getSvgImageUrl(), iconImage);
            } else {
                iconImage.setVisibility(View.INVISIBLE);
                iconText.setVisibility(View.VISIBLE);
                iconText.setText(category.icon);
            }

            // load color
            if (!TextUtils.isEmpty(category.color)) {
                try {
                    // category.color is stored without the leading '#', so "FF5722" becomes
                    // "#FF5722". A malformed value makes parseColor throw
                    // IllegalArgumentException, and the catch falls back to the palette color.
                    int color = Color.parseColor("#" + category.color);
                    setCircleColor(iconContainer, color);
                } catch (Exception e) {
                    e.printStackTrace();
                    setCircleColor(iconContainer, categoryColors[categoryId % categoryColors.length]);
                }
            } else {
                setCircleColor(iconContainer, categoryColors[categoryId % categoryColors.length]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // right button
        rightButton = (TextView) view.findViewById(R.id.popup_rightButton);
        // The right button is the cancel action and leads to dismissAndCancel.
        if (rightButtonText != null) {
            String right = (rightButtonText instanceof String)
                    ? ((String) rightButtonText) : getString((Integer) rightButtonText);
            rightButton.setText(right);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateRightButton(v);
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // left button
        leftButton = (TextView) view.findViewById(R.id.popup_leftButton);
        // The left button is the accept action and leads to dismissAndAccept.
        if (leftButtonText != null) {
            String left = (leftButtonText instanceof String)
                    ? ((String) leftButtonText) : getString((Integer) leftButtonText);
            leftButton.setText(left);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateLeftButton(v);
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }

        closeButton = view.findViewById(R.id.popup_closeButton);

        if (closable) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateCloseButton(v);
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // Starts the endless avatar pulse, which runs independently of the entrance chain.
        pulseButton(avatar);
    }

    private void showVisitToast(View view) {
        try {
            // Puts the U+200F right-to-left mark before the name and before the age, so the
            // mixed-direction text keeps its order. The message reads: name, space, the age
            // formatted by NumberFormatter, the visit_age text, a space, and from_label filled
            // with fromName.
            @SuppressWarnings("all") String message = '\u200f' + name + " \u200f" +
                    NumberFormatter.format(String.valueOf(age)) + getString(R.string.visit_age)
                    + " " + getString(R.string.from_label, fromName);
            ToastUtil.showMessageWithColor(getContext(), message, Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands dismissAndCancel to ViewAnimations.squeezeBounce as its callback, so the dismiss runs
     * from there rather than immediately on click.
     */
    private void animateRightButton(View v) {
        try {
            ViewAnimations.squeezeBounce(rightButton, new Runnable() {
                @Override
                public void run() {
                    dismissAndCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dismiss failure is caught separately, so onResume is still reported and the timeout is
     * still cleared even if dismiss throws. The listener gets onResume here and onPause from
     * onDismiss.
     */
    final void dismissAndCancel() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null)
            listener.onResume();
        handler.removeCallbacksAndMessages(null);
    }

    private void animateLeftButton(View v) {
        try {
            ViewAnimations.squeezeBounce(leftButton, new Runnable() {
                @Override
                public void run() {
                    dismissAndAccept();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accept path: reports onPlay and clears the timeout so it cannot fire after the dialog has
     * closed.
     */
    final void dismissAndAccept() {
        dismiss();
        if (listener != null) {
            listener.onPlay();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void animateCloseButton(View v) {
        try {
            ViewAnimations.squeezeBounce(closeButton, new Runnable() {
                @Override
                public void run() {
                    slideOutAndDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onStop is reported right away, before the 350 ms slide-out finishes and before the real
     * dismiss. isAdded guards the dismiss in the end listener because the fragment may be gone by
     * then.
     */
    final void slideOutAndDismiss() {
        // animate slide out
        YoYo.with(Techniques.SlideOutDown)
                .duration(350)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            if (isAdded()) dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.removeCallbacksAndMessages(null);
                    }
                })
                .playOn(rootView);

        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the dialog closes, including the timeout. It cancels the radar
        // animators, which repeat forever and would otherwise keep running on views that are no
        // longer shown.
        super.onDismiss(dialog);

        try {
            if (listener != null)
                listener.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            for (ValueAnimator animator : animators) {
                animator.cancel();
            }
            animators.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Configure the popup layout with parameters passed after creation.
     *
     * @param title            Resolved title string or a string resource id
     * @param description      Resolved description string or a string resource id
     * @param leftButtonText   Resolved left button string or a string resource id
     * @param rightButtonText  Resolved right button string or a string resource id
     * @param closable         If the popup is closable by the close button
     * @param listener         Callback for popup events
     */
    public void configure(Object title, Object description, Object leftButtonText, Object rightButtonText,
                          String imageUrl, int categoryId, boolean closable, PlayerCallback listener) {
        // Only stores values. bindViews reads them once during onCreateView, so calling this after
        // the view exists changes nothing on screen.
        this.title = title;
        this.description = description;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.closable = closable;
        this.imageUrl = imageUrl;
        this.categoryId = categoryId;
        this.listener = listener;
    }

    private void setCircleColor(View view, int color) {
        try {
            // Recolors the shape by setting the color on the view's background. A background that
            // is not a GradientDrawable fails the cast, which is logged, and the color stays
            // unchanged.
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reschedules itself at the end of each pulse, giving a 500 ms pulse every 2800 ms. It stops
     * rescheduling once the fragment is no longer added.
     */
    private void pulseButton(final View button) {
        try {
            YoYo.with(Techniques.Pulse)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isAdded())
                                pulseButton(button);
                        }
                    })
                    .duration(500)
                    .delay(2800)
                    .playOn(button);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains three stages: first bounces in over 500 ms, then second over 300 ms, then three radar
     * circles start. Each view is made VISIBLE in its own animation's start callback, so it
     * appears exactly when its bounce begins.
     */
    private void animateEntrance(final View first, final View second) {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // let first view appear before starting animation
                            try {
                                first.setVisibility(View.VISIBLE);
                                SoundPlayer.getInstance().loadSound(R.raw.bloop, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                YoYo.with(Techniques.BounceIn)
                                        .withListener(new AnimatorEndListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                // let view appear before starting animation
                                                try {
                                                    second.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // The circles are staggered by the start delay in
                                                // addRadarCircle: 0, 260 and 520 ms for i = 0, 1 and
                                                // 2.
                                                for (int i = 0; i < 3; i++) {
                                                    addRadarCircle(i);
                                                }
                                            }
                                        })
                                        .duration(300)
                                        .playOn(second);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(first);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from an animation callback that can fire after the dialog has gone, hence the
     * getContext and isAdded guard.
     */
    private void addRadarCircle(int i) {
        try {
            if (getContext() != null && isAdded()) {

                // create view and add to container
                final View circle = new View(getContext());
                circle.setBackgroundResource(R.mipmap.gradient_circle_radar_png);
                circle.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.search_activity_avatar_size),
                        getResources().getDimensionPixelSize(R.dimen.search_activity_avatar_size));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Index 0 places the new circle behind the container's existing children.
                radarContainer.addView(circle, 0, params);

                // create animations
                ObjectAnimator animScaleX = ObjectAnimator.ofFloat(circle, "scaleX", 1f, 2);
                // The repeat is set on each ObjectAnimator because AnimatorSet has no repeat
                // count, so the set never ends on its own.
                animScaleX.setRepeatCount(ValueAnimator.INFINITE);
                ObjectAnimator animScaleY = ObjectAnimator.ofFloat(circle, "scaleY", 1f, 2);
                animScaleY.setRepeatCount(ValueAnimator.INFINITE);
                ObjectAnimator animAlpha = ObjectAnimator.ofFloat(circle, "alpha", 1f, 1f, 1f, 1f, 0f);
                animAlpha.setRepeatCount(ValueAnimator.INFINITE);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animScaleX, animScaleY, animAlpha);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.setDuration(800);

                // add listener to make the view visible when animation start
                animatorSet.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            circle.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // add a delayed play sequence
                AnimatorSet sequence = new AnimatorSet();
                sequence.playSequentially(animatorSet);
                sequence.setStartDelay(i * 260);
                sequence.start();

                // memorize animations to cancel when dismissing dialog
                animators.add(animScaleX);
                animators.add(animScaleY);
                animators.add(animAlpha);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
