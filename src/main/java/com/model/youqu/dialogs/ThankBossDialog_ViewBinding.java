/*
 * Connects a ThankBossDialog to its layout with ButterKnife. It sets textTitle, stores the nine
 * image views as NormalDraweeView fields and routes their taps to imageClick, and routes the close
 * text to close. Each clickable view is also kept in a private field so unbind can remove its
 * listener after nulling the dialog's fields; unbind then drops the target, so a second call
 * throws.
 */
package com.model.youqu.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.model.youqu.R;

import module.fresco.views.NormalDraweeView;

public class ThankBossDialog_ViewBinding<T extends ThankBossDialog> implements Unbinder {
  protected T target;

  /**
   * These ten View fields exist only for unbind, which needs the views to clear their listeners
   * after the dialog's own fields are nulled.
   */
  private View image0View;

  private View image1View;

  private View image2View;

  private View image3View;

  private View image4View;

  private View image5View;

  private View image6View;

  private View image7View;

  private View image8View;

  private View closeView;

  public ThankBossDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a TextView; the
    // string only names the member in that error.
    target.textTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    View view;
    // One lookup serves both the image0 field and its click handler, so the same view object gets
    // the listener; the other eight images repeat this pattern with their own ids.
    view = finder.findRequiredView(source, R.id.image_0, "field 'image0' and method 'imageClick'");
    // castView throws if the view at image_0 is not a NormalDraweeView, so the layout must declare
    // that type for all nine image ids.
    target.image0 = finder.castView(view, R.id.image_0, "field 'image0'", NormalDraweeView.class);
    image0View = view;
    // The debouncing listener ignores further clicks until its re-enable, posted to the main
    // thread, runs, so a double tap sends only one image.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view; imageClick reads its id to choose which GIF index to send.
        target.imageClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_1, "field 'image1' and method 'imageClick'");
    target.image1 = finder.castView(view, R.id.image_1, "field 'image1'", NormalDraweeView.class);
    image1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_2, "field 'image2' and method 'imageClick'");
    target.image2 = finder.castView(view, R.id.image_2, "field 'image2'", NormalDraweeView.class);
    image2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_3, "field 'image3' and method 'imageClick'");
    target.image3 = finder.castView(view, R.id.image_3, "field 'image3'", NormalDraweeView.class);
    image3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_4, "field 'image4' and method 'imageClick'");
    target.image4 = finder.castView(view, R.id.image_4, "field 'image4'", NormalDraweeView.class);
    image4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_5, "field 'image5' and method 'imageClick'");
    target.image5 = finder.castView(view, R.id.image_5, "field 'image5'", NormalDraweeView.class);
    image5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_6, "field 'image6' and method 'imageClick'");
    target.image6 = finder.castView(view, R.id.image_6, "field 'image6'", NormalDraweeView.class);
    image6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_7, "field 'image7' and method 'imageClick'");
    target.image7 = finder.castView(view, R.id.image_7, "field 'image7'", NormalDraweeView.class);
    image7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_8, "field 'image8' and method 'imageClick'");
    target.image8 = finder.castView(view, R.id.image_8, "field 'image8'", NormalDraweeView.class);
    image8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick(p0);
      }
    });
    // The close text gets no field on the dialog, only the click route to close.
    view = finder.findRequiredView(source, R.id.text_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings already cleared, so a repeated unbind fails here rather than on
    // null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.textTitle = null;
    target.image0 = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
    target.image5 = null;
    target.image6 = null;
    target.image7 = null;
    target.image8 = null;

    // Removing the listeners matters because each anonymous listener holds the target; without
    // this the views would keep the dialog reachable.
    image0View.setOnClickListener(null);
    image0View = null;
    image1View.setOnClickListener(null);
    image1View = null;
    image2View.setOnClickListener(null);
    image2View = null;
    image3View.setOnClickListener(null);
    image3View = null;
    image4View.setOnClickListener(null);
    image4View = null;
    image5View.setOnClickListener(null);
    image5View = null;
    image6View.setOnClickListener(null);
    image6View = null;
    image7View.setOnClickListener(null);
    image7View = null;
    image8View.setOnClickListener(null);
    image8View = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
