/*
 * Finds the point where two straight segments, each given by two end points, cross in the plane.
 * It first returns a shared end point, then rejects pairs whose bounding boxes cannot overlap,
 * then rejects parallel pairs, and finally solves for the crossing point.
 */
package com.baidu.hmisdk;

import android.graphics.PointF;

class Line2D {

    private PointF start;
    private PointF end;

    public Line2D(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Two floats count as equal when they differ by less than one millionth.
     */
    private boolean equals(float f1, float f2) {
        final float epsilon = 1.0E-6f;
        return ((f1 - epsilon) < f2) && (f2 < (f1 + epsilon));
    }

    private boolean equals(PointF p1, PointF p2) {
        return equals(p1.x, p2.x) && equals(p1.y, p2.y);
    }

    public PointF intersectWith(Line2D other) {
        // This shortcut applies only when both segments hold the very same PointF object as their
        // end or start point; equal but distinct points go through the full test.
        if (this.end == other.end && equals(this.end, other.end)) {
            return this.end;
        }
        if (this.start == other.start && equals(this.start, other.start)) {
            return this.start;
        }

        float x1, y1;
        float x2, y2;
        float x3, y3;
        float x4, y4;
        x1 = this.start.x;
        y1 = this.start.y;
        x2 = this.end.x;
        y2 = this.end.y;

        x3 = other.start.x;
        y3 = other.start.y;
        x4 = other.end.x;
        y4 = other.end.y;

        float d1, d2, d3, d4;

        // bounding box rejection on x
        d1 = x1;
        d2 = x2;
        d3 = x3;
        d4 = x4;

        // If both x values of this segment lie strictly on one side of both x values of the other,
        // the segments cannot meet.
        if ((d1 < d3 && d1 < d4 && d2 < d3 && d2 < d4)
                || (d1 > d3 && d1 > d4 && d2 > d3 && d2 > d4)) {
            return null;
        }

        // bounding box rejection on y
        d1 = y1;
        d2 = y2;
        d3 = y3;
        d4 = y4;

        if ((d1 < d3 && d1 < d4 && d2 < d3 && d2 < d4)
                || (d1 > d3 && d1 > d4 && d2 > d3 && d2 > d4)) {
            return null;
        }

        // parallel segments
        if (((x4 - x3) * (y1 - y2) - (x1 - x2) * (y4 - y3)) == 0) {
            return null;
        }

        // ab[0] is the position along this segment and ab[1] the position along the other, 0 at
        // the start and 1 at the end. Example: (0,0)-(2,2) against (0,2)-(2,0) gives k = -8 and
        // both t = -4, so both are 0.5 and the point is (1,1).
        float ab[] = new float[2];
        float t = (y1 - y3) * (x4 - x3) - (x1 - x3) * (y4 - y3);
        float k = ((x4 - x3) * (y1 - y2) - (x1 - x2) * (y4 - y3));
        if (k != 0) {
            ab[0] = t / k;
        }

        t = (y1 - y3) * (x2 - x1) - (x1 - x3) * (y2 - y1);
        k = ((x4 - x3) * (y1 - y2) - (x1 - x2) * (y4 - y3));
        if (k != 0) {
            ab[1] = t / k;
        }

        // Both parameters must lie in [0, 1], so the crossing falls within both segments, end
        // points included.
        if ((0 <= ab[0] && ab[0] <= 1 && 0 <= ab[1] && ab[1] <= 1)) {
            PointF pointK = new PointF();
            pointK.x = x1 + ab[0] * (x2 - x1);
            pointK.y = y1 + ab[0] * (y2 - y1);
            return pointK;
        }
        return null;
    }
}
