/*
 * Builds its view in code: a white vertical column holding the question, a text field and an OK
 * label, all padded with the global padding dimension. setContent must be called before the view
 * is built, because a() reads the question text then. Tapping OK passes the field's text to the
 * callback, if there is one, and then dismisses the dialog.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;

/**
 * Asks the user for a line of text: shows the given question above a text field, and the OK
 * button hands the typed text to the callback and closes the dialog.
 */
public class PromptDialog extends LoadingDialog {
    private String text;
    private PromptCallback callback;

    public void setContent(String text, PromptCallback callback) {
        this.text = text;
        this.callback = callback;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = n().getDimensionPixelSize(R.dimen.global_padding);
        LinearLayout root = new LinearLayout(m());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView question = new TextView(m());
        // The text is read only here, so calling setContent after the view exists does not change
        // the shown question.
        question.setText(text);
        root.addView(question);
        // Declared final so the click listener can read the field's text at tap time; the text may
        // be empty.
        final EditText answer = new EditText(m());
        root.addView(answer);
        TextView ok = new TextView(m());
        ok.setText(R.string.ok);
        ok.setPadding(padding, padding, padding, padding);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback drops the answer, but the dialog still closes.
                if (callback != null) {
                    callback.onAnswer(answer.getText().toString());
                }
                // Dismissal happens after the callback has returned.
                dismiss();
            }
        });
        root.addView(ok);
        return root;
    }
}
