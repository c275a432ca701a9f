/*
 * Shows a notification banner over an activity's content, slides it in from the top, and removes
 * it on close, on touch, or after a timer. The action string and the host activity decide which
 * layout, background and avatar are used. The setters for avatar link, sex, level, game id and
 * league id must run before show, because show and handleAction read those fields. The banner's
 * touch listener gets two callbacks: one closes the banner, and the other runs handleAction.
 * handleAction turns the action into in-app navigation on MainActivity, a new MainActivity intent,
 * a chat screen, or an EventBus invite event.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.ChatModel;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.ui.activity.ChatDetailActivity;
import ir.talbetro.boom.ui.activity.DrawingActivity;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.AutoScaleTextView;
import ir.talbetro.boom.ui.customui.PicHolder;

public class MessageBanner {
    private int sex;
    private int level;
    private int gameId;
    /**
     * If this is empty when show runs, it and sex are filled from the chat user record, so a link
     * set beforehand takes precedence.
     */
    private String avatarLink;
    private String leagueId;
    private View bannerView;
    private Activity activity;
    /**
     * A positive drawable id here shows that fixed circle image instead of loading avatarLink; 0
     * means load the avatar.
     */
    private int circleImageRes;
    /**
     * Created anew in show and holds the auto-dismiss callback that cancelTimer removes.
     */
    private Handler handler;

    public void setCircleImage(int imageRes) {
        circleImageRes = imageRes;
    }

    /**
     * Does nothing when activity is null; any exception while building or attaching the banner,
     * including a null action, is only printed.
     */
    public void show(Activity activity, String action, int userId, String title, String text, String extra) {
        this.activity = activity;
        if (activity != null) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Invites and banners over DrawingActivity share the invite layout: an invite sets
                // only the text, while a drawing banner also puts the title in the name field.
                if (action.equals("action_invite_to_play")) {
                    bannerView = layoutInflater.inflate(R.layout.component_msg_banner_invite, null);
                    ((TextView) bannerView.findViewById(R.id.txtMsgBannerText)).setText(text);
                } else if (activity instanceof DrawingActivity) {
                    bannerView = layoutInflater.inflate(R.layout.component_msg_banner_invite, null);
                    TextView textView = (TextView) this.bannerView.findViewById(R.id.txtMsgBannerText);
                    ((TextView) this.bannerView.findViewById(R.id.txtMsgBannerName)).setText(title);
                    textView.setText(text);
                } else {
                    this.bannerView = layoutInflater.inflate(R.layout.component_msg_banner_chat, null);
                    AutoScaleTextView autoScaleTextView = (AutoScaleTextView) this.bannerView.findViewById(R.id.txtMsgBannerName);
                    AutoScaleTextView autoScaleTextView2 = (AutoScaleTextView) this.bannerView.findViewById(R.id.txtMsgBannerText);
                    autoScaleTextView.setText(title);
                    // Sticker messages show the localized sticker label instead of the raw sticker
                    // text.
                    if (ChatModel.isSticker(text)) {
                        autoScaleTextView2.setText(activity.getString(R.string.sticker));
                    } else {
                        autoScaleTextView2.setText(text);
                    }
                }
                RelativeLayout relativeLayout = this.bannerView.findViewById(R.id.bannerParent);
                PicHolder picHolder = this.bannerView.findViewById(R.id.msgBannerAvatar);
                TextView textView2 = this.bannerView.findViewById(R.id.btnCloseMsgBanner);
                // The background follows the same three-way choice as the layout, and only the
                // chat banner gets top padding from banner_status_bar.
                if (action.equals("action_invite_to_play")) {
                    relativeLayout.setBackgroundResource(R.drawable.message_banner_search);
                } else if (this.activity instanceof DrawingActivity) {
                    relativeLayout.setBackgroundResource(R.drawable.message_banner_practice_bg);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.message_banner_bg);
                    relativeLayout.setPadding(0, this.activity.getResources().getDimensionPixelSize(R.dimen.banner_status_bar), 0, 0);
                }
                // Added over the activity content at full width (-1 is MATCH_PARENT) and wrapped
                // height (-2 is WRAP_CONTENT).
                activity.getWindow().addContentView(this.bannerView, new ViewGroup.LayoutParams(-1, -2));
                handler = new Handler();
                cancelTimer();
                // Admin messages use a fresh user with sex 1 instead of a database lookup; for
                // other actions the lookup by userId may return null, which leaves avatarLink and
                // sex as they were set.
                ChatUser chatUser = new ChatUser();
                if (action.equals("action_admin")) {
                    chatUser.setSex(1);
                } else {
                    chatUser = BoomDatabase.getInstance().getChatUser(userId);
                }
                if (TextUtils.isEmpty(avatarLink) && chatUser != null) {
                    avatarLink = chatUser.getAvaterLink();
                    sex = chatUser.getSex();
                }
                if (circleImageRes > 0) {
                    picHolder.setCircleImage(circleImageRes);
                } else {
                    AvatarLoader.loadPicHolderImageDefault(this.activity, picHolder, this.avatarLink, this.sex);
                }
                // Slides in from 300 px above while fading from 0.2 to full opacity over 500 ms;
                // the overshoot interpolator carries it past its rest position before it settles.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(this.bannerView, "translationY", -300.0f, 0.0f), ObjectAnimator.ofFloat(this.bannerView, "alpha", 0.2f, 1.0f));
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.setDuration(500L).start();
                textView2.setOnClickListener(view -> onCloseClicked(view));
                // Captures the avatar resolved above so the later action passes that value to the
                // chat screen.
                String avatar = avatarLink;
                this.bannerView.setOnTouchListener(new SwipeDismissTouchListener(this.bannerView, view -> {
                    onBannerClicked(view);
                }, () -> {
                    handleAction(action, title, text, extra, userId, avatar);
                }));
                // Hide the banner automatically after five seconds
                handler.postDelayed(() -> {
                    dismiss();
                }, 5000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the auto-dismiss timer before sliding out so dismiss does not fire on a banner already
     * leaving.
     */
    private void onCloseClicked(View view) {
        try {
            cancelTimer();
            animateOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the banner the same way as the close button, without running the action.
     */
    private void onBannerClicked(View view) {
        try {
            cancelTimer();
            animateOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the banner out and cancels the timer, then maps the action string to a code and
     * navigates by that code.
     */
    private void handleAction(String action, String title, String text, String extra, int userId, String avatar) {
        // Code 0 stands for the admin action because its case leaves b at this initial value;
        // unknown actions get -1 and fall to the default branch, which does nothing.
        byte b = 0;
        try {
            animateOut();
            cancelTimer();
            switch (action) {
                case "action_invite_to_play":
                    b = 4;
                    break;
                case "action_friend_request_accepted":
                    b = 2;
                    break;
                case "action_friend_request":
                    b = 1;
                    break;
                case "action_visit_profile":
                    b = 3;
                    break;
                case "action_admin":
                    break;
                case "action_league":
                    b = 5;
                    break;
                case "action_chat":
                    b = 6;
                    break;
                default:
                    b = -1;
                    break;
            }
            switch (b) {
                // Inside MainActivity the messages page opens directly; from anywhere else,
                // MainActivity is started with action_admin and a slide-up transition.
                case 0:
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showMessagesPage();
                        return;
                    }
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setAction("action_admin");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                    return;
                // A friend request, an accepted request and a profile visit all open the profile
                // page, either directly or through a MainActivity intent with
                // action_visit_profile.
                case 1:
                case 2:
                case 3:
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).openProfilePage(false, true);
                        return;
                    }
                    Intent intent2 = new Intent(activity, MainActivity.class);
                    intent2.setAction("action_visit_profile");
                    activity.startActivity(intent2);
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                    return;
                // Invites are not handled here; they are posted on the default EventBus with the
                // game id and level from the setters plus title, text and extra.
                case 4:
                    EventBus.getDefault().post(new PlayInviteEvent(gameId, title, text, level, extra));
                    return;
                // League results need a non-empty leagueId from setLeagueId; without one, the tap
                // only closes the banner.
                case 5:
                    if (!TextUtils.isEmpty(leagueId)) {
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).showLeagueResult(leagueId);
                            return;
                        }
                        Intent intent3 = new Intent(activity, MainActivity.class);
                        intent3.setAction("leagueResult");
                        intent3.putExtra("extra", leagueId);
                        activity.startActivity(intent3);
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                        return;
                    }
                    return;
                // Opens ChatDetailActivity for the sender with the avatar captured in show and the
                // current sex; 3 and "friend" are passed as given.
                case 6:
                    activity.startActivity(ChatDetailActivity.createIntent(activity, userId, title, avatar, 3, sex, "friend", extra));
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run by the delayed callback posted in show; slides the banner out and clears pending timer
     * callbacks.
     */
    final void dismiss() {
        animateOut();
        cancelTimer();
    }

    /**
     * Reverses the entry animation over 500 ms and, when it ends, removes the banner from its
     * parent, but only if the banner is a ViewGroup that still has a parent; a second call
     * therefore skips the removal.
     */
    private void animateOut() {
        try {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(bannerView, "translationY", 0.0f, -300.0f), ObjectAnimator.ofFloat(bannerView, "alpha", 1.0f, 0.2f));
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        if (bannerView != null && (ViewGroup) bannerView.getParent() != null && (bannerView instanceof ViewGroup)) {
                            ((ViewGroup) MessageBanner.this.bannerView.getParent()).removeView(MessageBanner.this.bannerView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animatorSet.setDuration(500L).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every pending callback and message on the handler, which includes the auto-dismiss.
     */
    private void cancelTimer() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }
}
