/*
 * Finds a TipsView's icon, text and root views by id in the given source and assigns them to its
 * fields; unbind clears those fields and the target reference.
 */
package com.model.youqu.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.model.youqu.R;

public class TipsView_ViewBinding<T extends TipsView> implements Unbinder {
    protected T target;

    public TipsView_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup is required, so a layout without that id throws, with the quoted field name
        // in the message.
        target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        target.allView = finder.findRequiredView(source, R.id.all_view, "field 'allView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.image = null;
        target.text = null;
        target.allView = null;

        this.target = null;
    }
}
