/*
 * Has no constructor or setters, so both fields stay null unless a JSON reader writes them
 * directly.
 */
package ir.talbetro.boom.model;

/**
 * One entry of the static rules and common-questions lists (/fa/rules.json,
 * /fa/commonQuestions.json).
 */
public class RulesItem {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
