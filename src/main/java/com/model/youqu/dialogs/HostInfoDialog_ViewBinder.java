/*
 * Hands ButterKnife a HostInfoDialog_ViewBinding for each bind request on a HostInfoDialog.
 */
package com.model.youqu.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HostInfoDialog_ViewBinder implements ViewBinder<HostInfoDialog> {
  @Override public Unbinder bind(Finder finder, HostInfoDialog target, Object source) {
    return new HostInfoDialog_ViewBinding<>(target, finder, source);
  }
}
