/*
 * Pairs one target registration id with a push payload; setRegId and getRegistration_ids both act
 * on the single to field.
 */
package ir.talbetro.boom.model.gcm;

public class GcmMessage {

    private String to;
    private PushNotificationData data;

    public GcmMessage() {}

    public void setRegId(String regId) {
        this.to = regId;
    }

    public void setData(PushNotificationData data) {
        this.data = data;
    }

    public String getRegistration_ids() {
        return to;
    }

    public PushNotificationData  getData() {
        return data;
    }

}
