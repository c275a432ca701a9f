/*
 * Displays one NotificationModel in full, with title, text, received date and optional large
 * image, plus a delete button and one action button chosen by the notification's actionType. The
 * caller supplies the model through setNotification before the view is built; on recreation,
 * onCreateView reloads it from the bundle that onSaveInstanceState filled under
 * "notificationModel". initViews binds text, date and image and wires delete, then
 * bindActionButton picks the action button's label, icon and handler. Most handlers cast the host
 * to MainActivity inside try blocks, so a different host only prints a stack trace.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rey.material.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.AdjustableImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class NotificationDetailFragment extends TitledFragment {
    private TextView openButton;
    private RelativeLayout openButtonParent;
    private NotificationModel notification;
    private android.widget.TextView openButtonText;
    private android.widget.TextView openButtonIcon;
    private AppCompatImageView loveImage;

    /**
     * Shared by the openPage, webViewLink and openLink cases: NotificationBuilder turns the
     * model's title, action type, url, page name and category id into an Intent, with false for
     * both flags, and the activity starts it. The model is read at click time.
     */
    private View.OnClickListener openClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            Intent intent = NotificationBuilder.getInstance().createIntent(getActivity(),
                    notification.getTitle(),
                    notification.actionType,
                    notification.url,
                    notification.pageName,
                    notification.categoryId,
                    false,
                    false,
                    notification
            );
            getActivity().startActivity(intent);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_detail, container, false);
        // The toolbar and close-button calls need a MainActivity host; any failure is caught and
        // printed so the view is still built.
        try {
            ((MainActivity) getActivity()).showToolbar();
            ((MainActivity) getActivity()).setCloseButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-null bundle replaces the current model with the saved one, and this must run
        // before initViews, which dereferences notification throughout.
        if (savedInstanceState != null) {
            restoreNotification(savedInstanceState);
        }

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        android.widget.TextView notificationTitle = (android.widget.TextView) view.findViewById(R.id.notification_title);
        android.widget.TextView notificationText = (android.widget.TextView) view.findViewById(R.id.notification_text);
        android.widget.TextView notificationDate = (android.widget.TextView) view.findViewById(R.id.notification_date);
        AdjustableImageView notificationImage = (AdjustableImageView) view.findViewById(R.id.notification_image);
        loveImage = (AppCompatImageView) view.findViewById(R.id.notification_loveImage);

        TextView deleteButton = (TextView) view.findViewById(R.id.deleteButton);
        android.widget.TextView deleteButtonIcon = (android.widget.TextView) view.findViewById(R.id.deleteButtonIcon);
        android.widget.TextView deleteButtonText = (android.widget.TextView) view.findViewById(R.id.deleteButtonText);
        RelativeLayout deleteButtonParent = (RelativeLayout) view.findViewById(R.id.deleteButtonParent);
        openButton = (TextView) view.findViewById(R.id.openButton);
        openButtonIcon = (android.widget.TextView) view.findViewById(R.id.openButtonIcon);
        openButtonText = (android.widget.TextView) view.findViewById(R.id.openButtonText);
        openButtonParent = (RelativeLayout) view.findViewById(R.id.openButtonParent);

        // dateStr stays empty only if the try below throws, and the empty check further down then
        // falls back to the unknown label.
        String dateStr = "";
        try {
            // A zero date counts as never recorded and shows the unknown string; otherwise
            // AppUtils.getRelativeTimeMillis formats the raw date field.
            if (notification.getDate() != 0) {
                dateStr = AppUtils.getRelativeTimeMillis(getActivity(), notification.date);
            } else {
                dateStr = getString(R.string.unknown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or null title or text leaves the layout's own text in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(notification.getTitle())) {
            notificationTitle.setText(notification.getTitle());
        }

        if (!TextUtils.isEmpty(notification.getText())) {
            notificationText.setText(notification.getText());
        }

        // The label is the receivedDate prefix concatenated with either the unknown string or the
        // date passed through NumberFormatter.
        if (TextUtils.isEmpty(dateStr)) {
            notificationDate.setText(getString(R.string.receivedDate) + getString(R.string.unknown));
        } else {
            notificationDate.setText(getString(R.string.receivedDate) + NumberFormatter.format(dateStr));
        }

        deleteButtonParent.setBackgroundResource(R.drawable.remove_notification_btn_bg);
        deleteButtonText.setText(getString(R.string.deleteMessage));
        deleteButtonIcon.setText(R.string.icon_cartooni_trash);

        // Delete is offered for every action type, unlike the action button below.
        deleteButton.setOnClickListener(v -> onDeleteClicked(v));

        // The image view is made visible only when a big image is set; Glide center-crops it
        // first, then applies ImageOptions built with 10 and 0.
        if (!TextUtils.isEmpty(notification.getBigImage())) {
            notificationImage.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(notification.getBigImage())
                    .bitmapTransform(new CenterCrop(getActivity()), new ImageOptions(getActivity(), 10, 0))
                    .into(notificationImage);
        }


        // Must run after the lookups above, because bindActionButton writes to the openButton
        // fields assigned earlier in this method.
        bindActionButton();

    }

    /**
     * Deletes the row by the model's id, then goes back; if the delete throws, the back step is
     * skipped and the page stays open.
     */
    private void onDeleteClicked(View v) {
        try {
            BoomDatabase.getInstance().deleteNotification(notification.getId());
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns this so it can be chained after construction; only onSaveInstanceState carries the
     * model across recreation.
     */
    public NotificationDetailFragment setNotification(NotificationModel notification) {
        this.notification = notification;
        return this;
    }

    @Override
    public int getTitleResId() {
        return R.string.admin_message;
    }


    /**
     * Stores the model before calling super, under the key restoreNotification reads;
     * putSerializable requires NotificationModel to be Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("notificationModel", notification);
        super.onSaveInstanceState(outState);
    }

    /**
     * A bundle without this key yields null, which then replaces the current model.
     */
    public void restoreNotification(Bundle savedInstanceState) {
        notification = (NotificationModel) savedInstanceState.getSerializable("notificationModel");
    }

    /**
     * Every matched case makes the button row visible with the blue_rect background and differs
     * only in label, icon and click handler; unknown types hide the row. A String switch uses
     * equals, so a null actionType throws NullPointerException instead of reaching default.
     */
    private void bindActionButton() {
        switch (notification.actionType) {
            // Uses the model's own button text when present, else the generic open-page label, and
            // launches through the shared intent listener.
            case "openPage":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                if (!TextUtils.isEmpty(notification.getButtonText())) {
                    openButtonText.setText(notification.getButtonText());
                } else {
                    openButtonText.setText(getString(R.string.openPage));
                }
                openButtonIcon.setText(getString(R.string.icon_cartooni_link));
                openButton.setOnClickListener(openClickListener);

                break;
            // webViewLink falls through to openLink, so both get the same label fallback and the
            // same shared intent listener.
            case "webViewLink":
            case "openLink":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                if (!TextUtils.isEmpty(notification.getButtonText())) {
                    openButtonText.setText(notification.getButtonText());
                } else {
                    openButtonText.setText(getString(R.string.openLink));
                }
                openButtonIcon.setText(getString(R.string.icon_cartooni_link));
                openButton.setOnClickListener(openClickListener);
                break;
            // Uses a fixed label and ignores buttonText; the click opens the reported drawings
            // screen.
            case "action_show_report_dialog":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.show_reported_draw_button_text));
                openButtonIcon.setText(getString(R.string.icon_cartooni_link));
                openButton.setOnClickListener(v -> onReportClicked(v));
                break;
            // The notification's extra value is passed through to showLeague.
            case "action_league":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.league_dialog_button));
                openButtonIcon.setText(getString(R.string.icon_cartooni_competition)); // icon competition
                openButton.setOnClickListener(v -> onLeagueClicked(v));
                break;
            // The three competition-finished cases share one label and icon and differ only in
            // which MainActivity screen their handler opens, each called with true.
            case "action_draw_competition":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.draw_competition_finished_button));
                openButtonIcon.setText(getString(R.string.icon_cartooni_competition)); // icon competition
                openButton.setOnClickListener(v -> onDrawCompetitionClicked(v));
                break;
            case "action_topic_competition":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.draw_competition_finished_button));
                openButtonIcon.setText(getString(R.string.icon_cartooni_competition)); // icon competition
                openButton.setOnClickListener(v -> onTopicCompetitionClicked(v));
                break;
            case "action_painting_competition":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.draw_competition_finished_button));
                openButtonIcon.setText(getString(R.string.icon_cartooni_competition)); // icon competition
                openButton.setOnClickListener(v -> onPaintingCompetitionClicked(v));
                break;
            // The three confirmed cases share the show-competition label, each handler calling its
            // own MainActivity method with true.
            case "action_draw_confirmed":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.show_draw_competition));
                openButtonIcon.setText(getString(R.string.icon_cartooni_competition)); // icon competition
                openButton.setOnClickListener(v -> onDrawConfirmedClicked(v));
                break;
            case "action_topic_draw_confirmed":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.show_draw_competition));
                openButtonIcon.setText(getString(R.string.icon_cartooni_competition)); // icon competition
                openButton.setOnClickListener(v -> onTopicDrawConfirmedClicked(v));
                break;
            case "action_painting_draw_confirmed":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.show_draw_competition));
                openButtonIcon.setText(getString(R.string.icon_cartooni_competition)); // icon competition
                openButton.setOnClickListener(v -> onPaintingDrawConfirmedClicked(v));
                break;
            // Only this case clears the icon text and also reveals loveImage with the love badge;
            // the button opens the friend's profile.
            case "send_love_gift_action":
                openButtonParent.setVisibility(View.VISIBLE);
                openButtonParent.setBackgroundResource(R.drawable.blue_rect);
                openButtonText.setText(getString(R.string.see_THIS_user_profile));
                openButtonIcon.setText("");

                openButton.setOnClickListener(v -> onFriendClicked(v));
                loveImage.setImageResource(R.drawable.ic_love_badge);
                loveImage.setVisibility(View.VISIBLE);
                break;
            // GONE, rather than INVISIBLE, lets the hidden row take no layout space.
            default:
                openButtonParent.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Each handler below casts the host to MainActivity inside try; a failed cast or call is
     * printed and the click does nothing else.
     */
    private void onReportClicked(View v) {
        try {
            ((MainActivity) getActivity()).openReportedDrawings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLeagueClicked(View v) {
        try {
            ((MainActivity) getActivity()).showLeague(notification.getExtra());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDrawCompetitionClicked(View v) {
        try {
            ((MainActivity) getActivity()).showDrawCompetition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTopicCompetitionClicked(View v) {
        try {
            ((MainActivity) getActivity()).showTopicCompetition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPaintingCompetitionClicked(View v) {
        try {
            ((MainActivity) getActivity()).showPaintingCompetition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDrawConfirmedClicked(View v) {
        try {
            ((MainActivity) getActivity()).showCompetition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTopicDrawConfirmedClicked(View v) {
        try {
            ((MainActivity) getActivity()).showTopicDrawConfirmed(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPaintingDrawConfirmedClicked(View v) {
        try {
            ((MainActivity) getActivity()).showPainting(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the profile for the model's friend id, passing false as the first argument.
     */
    private void onFriendClicked(View view) {
        try {
            ((MainActivity) getActivity()).openProfile(false, notification.getFriendId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
