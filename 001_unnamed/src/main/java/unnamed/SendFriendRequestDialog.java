/*
 * Fullscreen dialog asking to send a friend request to a named person, with an optional message
 * field. setRequestInfo supplies the name, callback and whether the field shows; building the view
 * inflates the layout, binds it and posts a bounce-in. Pressing send plays
 * ViewAnimations.squeezeBounce on the button with a SendMessageRunnable, which calls sendRequest
 * to pass the field's text to the callback and call b() unless keepOpen is set.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class SendFriendRequestDialog extends FullscreenDialogFragment {

    private TextCallback listener;
    private String friendName;
    private boolean showMessageField = false;
    /**
     * When true, sendRequest leaves the dialog open after calling the callback; false by default.
     */
    private boolean keepOpen = false;

    public void setKeepOpen(boolean mKeepOpen) {
        this.keepOpen = mKeepOpen;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_send_friend_request, container, false);
        bindViews(rootView);
        rootView.post(BounceInFriendDialogRunnable.create(rootView));
        return rootView;
    }

    static void bounceIn(View rootView) {
        try {
            YoYo.with(Techniques.BounceInUp).playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View rootView) {
        EditText message = (EditText) rootView.findViewById(R.id.invitation_message);
        TextView txtMessage = (TextView) rootView.findViewById(R.id.popup_invitation_message);
        TextView btnRight = (TextView) rootView.findViewById(R.id.popup_rightButton);
        TextView btnClose = (TextView)rootView.findViewById(R.id.popup_closeButton);
        TextView description = (TextView) rootView.findViewById(R.id.popup_description);

        // friendName is formatted into the description, so setRequestInfo must run before the view
        // is built.
        description.setText(a(R.string.friends_request_dialog_desc , friendName));

        // The field and its label are shown or hidden together; sendRequest reads the field either
        // way.
        if (showMessageField){
            message.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
        }
        else {
            message.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
        }

        btnRight.setOnClickListener(SendRequestClickListener.create(this,btnRight, message));

        btnClose.setOnClickListener(FriendDialogCloseClickListener.create(this));
    }

    /**
     * Only the button and message are used; the clicked view is ignored, and an exception from the
     * animation call is printed, not thrown.
     */
    void sendWithDelay(final TextView button, final EditText message, final View view) {
        try {
            ViewAnimations.squeezeBounce(button, SendMessageRunnable.create(this, message));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the text even when empty; b() runs only if r() is true and keepOpen is false.
     */
    void sendRequest(final EditText message) {
        if (listener != null)
            listener.onText(message.getText().toString());
        if (r() && !keepOpen)
            b();
    }

    void dismissDialog(View view) {
        if (r())
            b();
    }

    /**
     * Read once by bindViews, so call it before the view is built.
     */
    public void setRequestInfo(String name, boolean mShowMessageField, TextCallback listener) {
        friendName = name;
        this.listener = listener;
        showMessageField = mShowMessageField;
    }
}
