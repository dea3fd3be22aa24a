/*
 * Hands ButterKnife a ThankBossDialog_ViewBinding on each bind call, which fills the dialog's
 * views and wires its clicks.
 */
package com.model.youqu.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ThankBossDialog_ViewBinder implements ViewBinder<ThankBossDialog> {
  @Override
  public Unbinder bind(final Finder finder, final ThankBossDialog target, Object source) {
    return new ThankBossDialog_ViewBinding<>(target, finder, source);
  }
}
