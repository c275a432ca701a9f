package ir.talbetro.boom.model.rest;

/**
 * A user found by the name search, with the user's fields.
 */
public class SearchUserSerializer extends UserSerializer {
}
