/*
 * Connects LuckyOpenActivity's annotated fields and its close handler to views in the given
 * source. The constructor looks up each required view by id, failing if one is missing or has the
 * wrong type. It stores each view on the target and routes debounced clicks on image_close to
 * close(). unbind reverses this: it nulls the fields, detaches the click listener and drops the
 * target, so a second call throws.
 */
package com.model.youqu.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.model.youqu.R;

import module.fresco.views.CycleDraweeView;

public class LuckyOpenActivity_ViewBinding<T extends LuckyOpenActivity> implements Unbinder {
  protected T target;

  private View closeView;

  public LuckyOpenActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.imageHeader = finder.findRequiredViewAsType(source, R.id.image_header, "field 'imageHeader'", CycleDraweeView.class);
    target.textName = finder.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textTitle = finder.findRequiredViewAsType(source, R.id.text_content, "field 'textTitle'", TextView.class);
    target.textSeeOther = finder.findRequiredViewAsType(source, R.id.text_see, "field 'textSeeOther'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.image_close, "method 'close'");
    // closeView is kept so unbind can remove the listener set here.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageHeader = null;
    target.textName = null;
    target.textTitle = null;
    target.textSeeOther = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
