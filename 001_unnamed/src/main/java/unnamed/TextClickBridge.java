/*
 * Click listener that passes the TextView and view captured at creation, followed by the clicked
 * view, to the host InfoDialog's onTextClick. This lets the handler reach views other than the one
 * tapped.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class TextClickBridge implements View.OnClickListener {
    private final InfoDialog host;
    private final TextView textView;
    private final View view;

    private TextClickBridge(InfoDialog host, TextView textView, View view) {
        this.host = host;
        this.textView = textView;
        this.view = view;
    }

    public static View.OnClickListener create(InfoDialog host, TextView textView, View view) {
        return new TextClickBridge(host, textView, view);
    }

    @Override
    public void onClick(View clickedView) {
        host.onTextClick(textView, view, clickedView);
    }
}
