/*
 * Animates a vertical fling the same way as HorizontalFling, but over a duration given by the
 * caller. Each run scrolls by how much speed times elapsed milliseconds has grown since the last
 * run, tracked in the view's lastScrollY.
 */
package com.talletia.main.view.component.gallery;

/**垂直滑动*/
final class VerticalFling implements Runnable {
    final FingerScaleImageView view;
    private final float duration;
    private final long startTime;
    private final float speed;

    VerticalFling(FingerScaleImageView view, float duration, long startTime, float speed) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.speed = speed;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis();
        // Capping at the duration makes the final step reach speed times duration and stops the
        // reposting.
        float t = Math.min((float) duration, (float) (currentTime - startTime));
        float scrollY = (speed*t) - view.lastScrollY;
        view.scrollBy(0, scrollY);
        view.lastScrollY = speed*t;
        if (t < duration) {
           view.handler.post(this);
        }
    }
}
