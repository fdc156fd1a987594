/*
 * Binds UserFragment's profile screen: the name and wallet TextViews, the face image and the
 * member background image become fields. Ten clickable views, including the face image, the back
 * arrow and the row layouts, all send debounced clicks to the single handler click(v), which must
 * tell them apart by the view's id. Each clickable view is kept in its own field so that unbind
 * can remove every listener. unbind clears the four fields, the ten listeners and target, and
 * throws if it is called a second time.
 */
package com.lordavik.schoolbus.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.widget.CircleImageView;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  private View view2131296429;

  private View view2131296488;

  private View view2131296470;

  private View view2131296479;

  private View view2131296469;

  private View view2131296483;

  private View view2131296484;

  private View view2131296419;

  private View view2131296476;

  private View view2131296477;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view is not of the expected type.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_wallet = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'tv_wallet'", TextView.class);
    // iv_face is both a field and a click source; castView checks that it is a CircleImageView
    // before the field is set.
    view = Utils.findRequiredView(source, R.id.iv_face, "field 'iv_face' and method 'click'");
    target.iv_face = Utils.castView(view, R.id.iv_face, "field 'iv_face'", CircleImageView.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // The background image is only a field and gets no listener.
    target.iv_member_bg = Utils.findRequiredViewAsType(source, R.id.iv_member_bg, "field 'iv_member_bg'", ImageView.class);
    // From here on, each row is only a click source, and each one calls the same click(v).
    view = Utils.findRequiredView(source, R.id.layout_wallet, "method 'click'");
    view2131296488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_coupon, "method 'click'");
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_order, "method 'click'");
    view2131296479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_charter, "method 'click'");
    view2131296469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_service, "method 'click'");
    view2131296483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting, "method 'click'");
    view2131296484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // The back arrow also goes to click(v), which must handle it along with the rows.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'click'");
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_msginfo, "method 'click'");
    view2131296476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // The last of the ten listeners; any new clickable view needs both a field here and a matching
    // line in unbind.
    view = Utils.findRequiredView(source, R.id.layout_msginfolist, "method 'click'");
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    // target doubles as the bound flag, so a repeat unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_wallet = null;
    target.iv_face = null;
    target.iv_member_bg = null;

    // All ten listeners are removed so that none of the views keeps a reference to the fragment.
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296488.setOnClickListener(null);
    view2131296488 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131296479.setOnClickListener(null);
    view2131296479 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296476.setOnClickListener(null);
    view2131296476 = null;
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
  }
}
