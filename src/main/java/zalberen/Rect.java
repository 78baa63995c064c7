package zalberen;

// Axis-aligned box used for collision tests: top-left corner and size in pixels.
class Rect {
    int x;
    int y;
    int width;
    int height;
}
