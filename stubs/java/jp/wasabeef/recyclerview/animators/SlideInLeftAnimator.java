/*
 * Stand-in for recyclerview-animators' SlideInLeftAnimator (jp.wasabeef.recyclerview.animators); the
 * served versions are androidx. A plain support DefaultItemAnimator (fades instead of sliding).
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.Interpolator;

public class SlideInLeftAnimator extends DefaultItemAnimator {

    /** The interpolator is not used: the default animations run as they are. */
    public SlideInLeftAnimator(Interpolator interpolator) {
    }
}
