/*
 * Binds HostInfoDialog by finding six views in source and storing them in the dialog's fields. It
 * attaches click listeners to text_tip and text_ok that call tip and ok. Those two views are kept
 * so unbind can detach their listeners. unbind then clears the fields and may run only once per
 * binding.
 */
package com.model.youqu.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.model.youqu.R;

import module.fresco.views.CycleDraweeView;

public class HostInfoDialog_ViewBinding<T extends HostInfoDialog> implements Unbinder {
  protected T target;

  private View tipView;
  private View okView;

  public HostInfoDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or of another type, so either layout
    // HostInfoDialog picks must contain every id bound here.
    target.textLeft = finder.findRequiredViewAsType(source, R.id.text_number, "field 'textLeft'", TextView.class);
    target.imageHeader = finder.findRequiredViewAsType(source, R.id.image_header, "field 'imageHeader'", CycleDraweeView.class);
    target.textTotalMoney = finder.findRequiredViewAsType(source, R.id.text_total_number, "field 'textTotalMoney'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.text_tip, "field 'textTip' and method 'tip'");
    target.textTip = finder.castView(view, R.id.text_tip, "field 'textTip'", TextView.class);
    tipView = view;
    // The debouncing listener drops further clicks that arrive before the first has been handled,
    // so a double tap does not send the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tip();
      }
    });
    view = finder.findRequiredView(source, R.id.text_ok, "field 'textOk' and method 'ok'");
    target.textOk = finder.castView(view, R.id.text_ok, "field 'textOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    target.textTitle = finder.findRequiredViewAsType(source, R.id.text_content, "field 'textTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textLeft = null;
    target.imageHeader = null;
    target.textTotalMoney = null;
    target.textTip = null;
    target.textOk = null;
    target.textTitle = null;

    // Removing the listeners drops the views' references back to the dialog.
    tipView.setOnClickListener(null);
    tipView = null;
    okView.setOnClickListener(null);
    okView = null;

    this.target = null;
  }
}
