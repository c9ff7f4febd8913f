/*
 * Binds one row of the group member list, which holds three text views for avatar, name and role
 * under a LinearLayout root. The inflate overloads create the row and pass its root to bind, which
 * looks up the three children in order. Bind returns a holder only when all are present and
 * otherwise throws with the first missing id.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;

/**
 * Строка в списке участников группы: аватарка, имя и роль участника.
 * <p>
 * Аватарка — стандартный TextView, а не ImageView.
 */
public final class ItemGroupMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView memberAvatar;

  @NonNull
  public final TextView memberName;

  @NonNull
  public final TextView memberRole;

  private ItemGroupMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView memberAvatar,
      @NonNull TextView memberName, @NonNull TextView memberRole) {
    this.rootView = rootView;
    this.memberAvatar = memberAvatar;
    this.memberName = memberName;
    this.memberRole = memberRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent, but the inflater does not attach the row, so bind always
    // receives the row root.
    View root = inflater.inflate(R.layout.item_group_member, parent, false);
    // Expects a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup leaves this block early with id unchanged; with memberAvatar present but
    // memberName absent, the exception names memberName.
    missingId: {
      id = R.id.memberAvatar;
      TextView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.memberName;
      TextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      id = R.id.memberRole;
      TextView memberRole = ViewBindings.findChildViewById(rootView, id);
      if (memberRole == null) {
        break missingId;
      }

      // Only reached when all three views exist. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ItemGroupMemberBinding((LinearLayout) rootView, memberAvatar, memberName,
          memberRole);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
