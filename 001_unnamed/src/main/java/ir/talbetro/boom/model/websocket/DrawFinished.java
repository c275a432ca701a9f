/*
 * Wraps the time a drawing finished, held as a string.
 */
package ir.talbetro.boom.model.websocket;

import java.beans.ConstructorProperties;

public class DrawFinished {
    public String drawFinishedTime;

    /**
     * ConstructorProperties names the argument, so bean-aware mappers can build the object through
     * this constructor.
     */
    @ConstructorProperties({"drawFinishedTime"})
    public DrawFinished(String drawFinishedTime) {
        this.drawFinishedTime = drawFinishedTime;
    }

    public String getDrawFinishedTime() {
        return drawFinishedTime;
    }

    public void setDrawFinishedTime(String drawFinishedTime) {
        this.drawFinishedTime = drawFinishedTime;
    }
}
