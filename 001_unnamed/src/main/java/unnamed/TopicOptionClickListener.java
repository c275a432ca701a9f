/*
 * Click listener tied to one DrawCompetitionSelectDialog that forwards each click, with the
 * clicked view, to onTopicClicked, which reports the topic choice and then calls b().
 */
package unnamed;

import android.view.View;

// lambda
final class TopicOptionClickListener implements View.OnClickListener {
    private final DrawCompetitionSelectDialog target;

    private TopicOptionClickListener(DrawCompetitionSelectDialog drawCompetitionSelectDialog) {
        this.target = drawCompetitionSelectDialog;
    }

    public static View.OnClickListener create(DrawCompetitionSelectDialog drawCompetitionSelectDialog) {
        return new TopicOptionClickListener(drawCompetitionSelectDialog);
    }

    @Override
    public void onClick(View view) {
        this.target.onTopicClicked(view);
    }
}
