// Stand-in for the PageIndicatorView library (com.rd, not served): the animation kinds the notice dialog names.
package com.rd.animation.type;

/**
 * Only WORM here; the library has more kinds.
 */
public enum AnimationType {
    WORM
}
