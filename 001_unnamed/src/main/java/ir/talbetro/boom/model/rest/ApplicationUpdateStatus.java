/*
 * Possible outcomes of an application update check, from error through mandatory.
 */
package ir.talbetro.boom.model.rest;

public enum ApplicationUpdateStatus {
    ERROR, NOT_CHECKED, NO_UPDATE, OPTIONAL, OPTIONAL_SKIPPED_BY_USER, MANDATORY;
}
