/*
 * Hands ButterKnife a LoginTipDialog_ViewBinding for each bind request on a LoginTipDialog.
 */
package com.model.youqu.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginTipDialog_ViewBinder implements ViewBinder<LoginTipDialog> {
  @Override public Unbinder bind(Finder finder, LoginTipDialog target, Object source) {
    return new LoginTipDialog_ViewBinding<>(target, finder, source);
  }
}
