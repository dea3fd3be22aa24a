/*
 * Hands ButterKnife a PrivacyAnswerDialog_ViewBinding for each bind request on a
 * PrivacyAnswerDialog.
 */
package com.model.youqu.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrivacyAnswerDialog_ViewBinder implements ViewBinder<PrivacyAnswerDialog> {
  @Override public Unbinder bind(Finder finder, PrivacyAnswerDialog target, Object source) {
    return new PrivacyAnswerDialog_ViewBinding<>(target, finder, source);
  }
}
