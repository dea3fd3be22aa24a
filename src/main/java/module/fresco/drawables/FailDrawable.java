package module.fresco.drawables;

import android.content.Context;

/**
 * Failure image: the placeholder's shape in light red, so a failed load is told apart.
 */
public class FailDrawable extends DefaultDrawable {

    public FailDrawable(Context context) {
        super(context);
        // Replaces the grey set by the super constructor; setRound and setCycle still apply.
        paint.setColor(0xFFF4B4B4);
    }
}
