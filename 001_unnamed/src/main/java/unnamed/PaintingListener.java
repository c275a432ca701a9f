/*
 * Listener for painting updates: refresh requests, a changed Painting, or a received shape.
 */
package unnamed;

import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;

public interface PaintingListener {
    void onRefresh();

    void onPaintingChanged(Painting painting);

    void onShapeReceived(UserShapeDrawing userShapeDrawing);
}
