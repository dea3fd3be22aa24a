/*
 * ButterKnife binder for TipsView: for each target it returns a new TipsView_ViewBinding, which
 * assigns the dialog's views.
 */
package com.model.youqu.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TipsView_ViewBinder implements ViewBinder<TipsView> {
    @Override
    public Unbinder bind(Finder finder, TipsView target, Object source) {
        return new TipsView_ViewBinding<>(target, finder, source);
    }
}
