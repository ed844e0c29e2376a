// Stand-in for BubbleLayout (com.daasuu.bl), which no registry serves: the side of the bubble its
// arrow stands on.
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT, TOP, RIGHT, BOTTOM
}
