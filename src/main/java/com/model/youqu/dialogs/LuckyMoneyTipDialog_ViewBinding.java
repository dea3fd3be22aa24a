/*
 * Binds LuckyMoneyTipDialog: the constructor assigns textTip from the layout and makes text_ok
 * call ok through a debouncing listener. Unbind clears the field, the listener and its own target,
 * and may run only once.
 */
package com.model.youqu.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.model.youqu.R;

public class LuckyMoneyTipDialog_ViewBinding<T extends LuckyMoneyTipDialog> implements Unbinder {
  protected T target;

  private View okView;

  public LuckyMoneyTipDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.textTip = finder.findRequiredViewAsType(source, R.id.text_tip, "field 'textTip'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.text_ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, since the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTip = null;

    okView.setOnClickListener(null);
    okView = null;

    this.target = null;
  }
}
