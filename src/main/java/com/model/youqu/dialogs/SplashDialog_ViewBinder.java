/*
 * Hands ButterKnife a SplashDialog_ViewBinding on each bind call, which fills the dialog's item1
 * and item2 from source.
 */
package com.model.youqu.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashDialog_ViewBinder implements ViewBinder<SplashDialog> {
  @Override public Unbinder bind(final Finder finder, final SplashDialog target, Object source) {
    return new SplashDialog_ViewBinding<>(target, finder, source);
  }
}
