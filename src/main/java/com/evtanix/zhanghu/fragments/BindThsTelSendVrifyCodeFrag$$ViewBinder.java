/*
 * Connects the fragment's layout to its fields. bind looks up the phone input and the get-code
 * button in the given source by id and casts them into the target's fields. It also routes button
 * clicks to target.onClick. unbind clears both fields, so the fragment holds no views afterwards.
 */
package com.evtanix.zhanghu.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtanix.zhanghu.R;
import com.evtanix.zhanghu.view.ClearEditText;

public class BindThsTelSendVrifyCodeFrag$$ViewBinder<T extends BindThsTelSendVrifyCodeFrag> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mBindInputPhoneCetv = (ClearEditText) finder.castView((View)finder.findRequiredView(source, R.id.bind_input_phone_cetv, "field 'mBindInputPhoneCetv'"), R.id.bind_input_phone_cetv, "field 'mBindInputPhoneCetv'");
    // The button view is kept in a local because the same view receives both the field and the
    // click listener. findRequiredView fails with the given description if the id is missing from
    // the layout.
    view = (View)finder.findRequiredView(source, R.id.bind_get_verify_code, "field 'mBindGetVerifyCode' and method 'onClick'");
    target.mBindGetVerifyCode = (Button) finder.castView(view, R.id.bind_get_verify_code, "field 'mBindGetVerifyCode'");
    // The debouncing listener drops rapid repeat taps, so a quick burst triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mBindInputPhoneCetv = null;
    target.mBindGetVerifyCode = null;
  }
}
