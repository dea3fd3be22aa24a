/*
 * Builds the binding for a LuckyOpenActivity by passing the target, finder and source to
 * LuckyOpenActivity_ViewBinding.
 */
package com.model.youqu.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LuckyOpenActivity_ViewBinder implements ViewBinder<LuckyOpenActivity> {
  @Override
  public Unbinder bind(Finder finder, LuckyOpenActivity target, Object source) {
    return new LuckyOpenActivity_ViewBinding<>(target, finder, source);
  }
}
