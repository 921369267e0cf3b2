// Stand-in for the TextDrawable library's ColorGenerator, which is not served here:
// a colour picked from a fixed palette by the key's hash.
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator(
            0xffe57373, 0xffba68c8, 0xff7986cb, 0xff4fc3f7, 0xff4db6ac, 0xff81c784, 0xffff8a65, 0xffa1887f);

    private final int[] colors;

    private ColorGenerator(int... colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[Math.floorMod(key.hashCode(), colors.length)];
    }
}
