package unnamed;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * A scroller that computes the scroll offset directly, without the pending-computation handling.
 */
@TargetApi(14)
public class IcsScroller extends GingerbreadScroller {

    public IcsScroller(Context context) {
        super(context);
    }

    /**
     * There is no pending pass and no exception handling. OverScroller errors reach the caller.
     */
    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
