// Stand-in for SpeedView's Section: a coloured band of the gauge, its start and end given as
// fractions (0..1) of the speed range, drawn as an arc of the given stroke width in pixels.
package com.github.anastr.speedviewlib.components;

public class Section {
    private final float startOffset;
    private final float endOffset;
    private final int color;
    private final float width;

    public Section(float startOffset, float endOffset, int color, float width) {
        if (startOffset < 0f || endOffset > 1f || startOffset > endOffset) {
            throw new IllegalArgumentException("Section needs 0 <= start <= end <= 1");
        }
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.color = color;
        this.width = width;
    }

    public float getStartOffset() {
        return startOffset;
    }

    public float getEndOffset() {
        return endOffset;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
