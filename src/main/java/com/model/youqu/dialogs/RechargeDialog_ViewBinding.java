/*
 * Binds a RechargeDialog's alipaySelect, wechatSelect and textPrice fields with ButterKnife, and
 * routes four clickable views to close, selectAlipay, selectWechat and confirm. Each clickable
 * view is kept so that unbind can detach its listener after it clears the dialog's fields, and a
 * second unbind throws.
 */
package com.model.youqu.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.model.youqu.R;

public class RechargeDialog_ViewBinding<T extends RechargeDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener; the other three View fields serve the same
   * purpose.
   */
  private View closeView;

  private View alipayItemView;

  private View wechatItemView;

  private View confirmView;

  public RechargeDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source, so the dialog layout must hold
    // every id used here; the string only names the member in that error.
    target.alipaySelect = finder.findRequiredView(source, R.id.text_alipay_selected, "field 'alipaySelect'");
    target.wechatSelect = finder.findRequiredView(source, R.id.text_wechat_selected, "field 'wechatSelect'");
    target.textPrice = finder.findRequiredViewAsType(source, R.id.text_price, "field 'textPrice'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.text_close, "method 'close'");
    closeView = view;
    // The debouncing listener ignores further clicks until its re-enable, posted to the main
    // thread, runs, so a fast double tap reaches target.close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.item_alipay, "method 'selectAlipay'");
    alipayItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAlipay();
      }
    });
    view = finder.findRequiredView(source, R.id.item_wechat, "method 'selectWechat'");
    wechatItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.btn1, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks an already-unbound binding, so a repeated unbind fails here instead of
    // touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.alipaySelect = null;
    target.wechatSelect = null;
    target.textPrice = null;

    closeView.setOnClickListener(null);
    closeView = null;
    alipayItemView.setOnClickListener(null);
    alipayItemView = null;
    wechatItemView.setOnClickListener(null);
    wechatItemView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
