/*
 * Filled by Gson from the field names; date is a boxed Long, so a missing date stays null rather
 * than 0.
 */
package ir.talbetro.boom.model.rest;

/**
 * One of the user's drawings that others reported, as listed by draw_report_pictures.
 */
public class ReportedDrawing {
    private String picture;
    private Long date;

    public String getPicture() {
        return picture;
    }

    public Long getDate() {
        return date;
    }
}
