/*
 * Animates a horizontal fling over a fixed 200 ms by reposting itself on the view's handler. Each
 * run scrolls by how much speed times elapsed milliseconds has grown since the last run, so the
 * total travel is speed times 200.
 */
package com.talletia.main.view.component.gallery;

/**水平滑动*/
final class HorizontalFling implements Runnable {
    final FingerScaleImageView view;
    private final float duration;
    private final long startTime;
    private final float speed;

    HorizontalFling(FingerScaleImageView view, long startTime, float speed) {
        this.view = view;
        this.duration = 200;
        this.startTime = startTime;
        this.speed = speed;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis();
        // Capping elapsed time at the duration makes the last step land exactly on the total and
        // stops the reposting.
        float t = Math.min(duration, (currentTime - startTime));

        view.scrollBy(speed*t - view.lastScrollX, 0);
        view.lastScrollX = speed*t;
        if (t < duration) {
           view.handler.post(this);
        }
    }
}
