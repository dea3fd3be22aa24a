/*
 * Hands ButterKnife a LuckyMoneyTipDialog_ViewBinding for each bind request on a
 * LuckyMoneyTipDialog.
 */
package com.model.youqu.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LuckyMoneyTipDialog_ViewBinder implements ViewBinder<LuckyMoneyTipDialog> {
  @Override public Unbinder bind(Finder finder, LuckyMoneyTipDialog target, Object source) {
    return new LuckyMoneyTipDialog_ViewBinding<>(target, finder, source);
  }
}
