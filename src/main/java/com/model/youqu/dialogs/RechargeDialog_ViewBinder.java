/*
 * Hands ButterKnife a RechargeDialog_ViewBinding for each bind request on a RechargeDialog.
 */
package com.model.youqu.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RechargeDialog_ViewBinder implements ViewBinder<RechargeDialog> {
  @Override public Unbinder bind(Finder finder, RechargeDialog target, Object source) {
    return new RechargeDialog_ViewBinding<>(target, finder, source);
  }
}
