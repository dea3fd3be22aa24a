/*
 * Fills a SplashDialog's item1 and item2 from source and throws if either id is missing; unbind
 * nulls both fields.
 */
package com.model.youqu.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.model.youqu.R;

public class SplashDialog_ViewBinding<T extends SplashDialog> implements Unbinder {
  protected T target;

  public SplashDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.item1 = finder.findRequiredView(source, R.id.item1, "field 'item1'");
    target.item2 = finder.findRequiredView(source, R.id.item2, "field 'item2'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.item1 = null;
    target.item2 = null;

    // Dropping the target makes a repeated unbind fail at the null check.
    this.target = null;
  }
}
