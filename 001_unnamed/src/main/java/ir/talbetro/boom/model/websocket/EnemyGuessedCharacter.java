/*
 * Describes one character the opponent guessed: the character text, its position, and two flags,
 * isSet and isHelpChar. The fields are public and can also be reached through getter and setter
 * pairs.
 */
package ir.talbetro.boom.model.websocket;

import java.beans.ConstructorProperties;

public class EnemyGuessedCharacter {
    public String character;
    public int position;
    public boolean isSet;
    public boolean isHelpChar;


    /**
     * ConstructorProperties ties each argument to a property name, so a bean-aware mapper can
     * build the object in a single constructor call.
     */
    @ConstructorProperties({"character", "position", "isSet", "isHelpChar"})
    public EnemyGuessedCharacter(String character, int position, boolean isSet, boolean isHelpChar) {
        this.character = character;
        this.position = position;
        this.isSet = isSet;
        this.isHelpChar = isHelpChar;

    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSet() {
        return isSet;
    }

    /**
     * The accessors isSet and setSet drop the is prefix, so the bean property is named set while
     * the field is named isSet.
     */
    public void setSet(boolean set) {
        isSet = set;
    }

    public boolean isHelpChar() {
        return isHelpChar;
    }

    public void setHelpChar(boolean helpChar) {
        isHelpChar = helpChar;
    }
}
