/*
 * Binds one row of the group list: a color indicator, name, description, invite code, a stack of
 * member avatars and a member count. The inflate overloads create the row and hand the root to
 * bind, which looks up each of the six children by id and builds the holder or throws on the first
 * absent one. The avatar stack is a custom view type, so its lookup also depends on that class
 * being the view the layout declares under this id. The holder exposes each view as a final field
 * for callers to fill.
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
import com.example.enafcalendar.ui.common.AvatarStackView;

/**
 * Строка группы в списке групп: цвет, название, описание, код приглашения,
 * аватарки и число участников.
 */
public final class ItemGroupListBinding implements ViewBinding {
  /**
   * Private and fixed at construction; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View groupColorIndicator;

  @NonNull
  public final TextView groupDescription;

  @NonNull
  public final TextView groupInviteCode;

  /**
   * Typed as the app's own avatar view, so callers can use its API directly without casting.
   */
  @NonNull
  public final AvatarStackView groupMemberAvatarStack;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView memberCount;

  private ItemGroupListBinding(@NonNull LinearLayout rootView, @NonNull View groupColorIndicator,
      @NonNull TextView groupDescription, @NonNull TextView groupInviteCode,
      @NonNull AvatarStackView groupMemberAvatarStack, @NonNull TextView groupName,
      @NonNull TextView memberCount) {
    this.rootView = rootView;
    this.groupColorIndicator = groupColorIndicator;
    this.groupDescription = groupDescription;
    this.groupInviteCode = groupInviteCode;
    this.groupMemberAvatarStack = groupMemberAvatarStack;
    this.groupName = groupName;
    this.memberCount = memberCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout parameters but no attachment; this keeps the returned root as the row
    // itself, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.item_group_list, parent, false);
    // Attachment happens only on request, and then parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupListBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported when several are absent: a layout missing
    // groupInviteCode and memberCount reports groupInviteCode.
    missingId: {
      id = R.id.groupColorIndicator;
      View groupColorIndicator = ViewBindings.findChildViewById(rootView, id);
      if (groupColorIndicator == null) {
        break missingId;
      }

      id = R.id.groupDescription;
      TextView groupDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupDescription == null) {
        break missingId;
      }

      id = R.id.groupInviteCode;
      TextView groupInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (groupInviteCode == null) {
        break missingId;
      }

      id = R.id.groupMemberAvatarStack;
      // The generic lookup casts to AvatarStackView on assignment, so a different view type under
      // this id throws ClassCastException instead of taking the missing-id path.
      AvatarStackView groupMemberAvatarStack = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberAvatarStack == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.memberCount;
      TextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      // Reached only when all six children were found; the root must be a LinearLayout for the
      // cast to succeed.
      return new ItemGroupListBinding((LinearLayout) rootView, groupColorIndicator,
          groupDescription, groupInviteCode, groupMemberAvatarStack, groupName, memberCount);
    }
    // The message carries the id's resource name, such as package:id/memberCount, so the first
    // missing view can be told from the error alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
