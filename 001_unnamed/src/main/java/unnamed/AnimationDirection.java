/*
 * Enum of four edge directions plus a constant meaning no animation.
 */
package unnamed;

public enum AnimationDirection {
    BOTTOM,
    LEFT,
    RIGHT,
    TOP,
    WITHOUT_ANIMATION
    
}
