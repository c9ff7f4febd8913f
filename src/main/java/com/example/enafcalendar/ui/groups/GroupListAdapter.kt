/*
 * Shows groups as list rows, binding each row from a GroupEntity plus two inputs the adapter
 * holds: a members map keyed by group id and the current user's id. The group list goes through
 * ListAdapter and DiffUtil, while the two extra inputs are replaced by their setters, which redraw
 * every row. Each bind fills in the name, description, a type-and-role line with an icon, a type
 * colour strip, a copyable invite code and a member avatar stack. It also attaches the click
 * callback for that group.
 */
package com.example.enafcalendar.ui.groups

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.GroupEntity
import com.example.enafcalendar.data.remote.models.GroupMemberData
import com.example.enafcalendar.databinding.ItemGroupListBinding
import com.example.enafcalendar.ui.common.AvatarStackView
import com.example.enafcalendar.utils.GroupTypeInfo

class GroupListAdapter(
    private val onGroupClick: (GroupEntity) -> Unit
) : ListAdapter<GroupEntity, GroupListAdapter.GroupViewHolder>(GroupDiffCallback()) {

    /**
     * Members are looked up by group.id when a row binds. A group with no entry gets null, and its
     * avatar stack is hidden.
     */
    private var membersByGroup: Map<Int, List<GroupMemberData>> = emptyMap()
    private var currentUserId: Int? = null

    fun setGroupMembers(map: Map<Int, List<GroupMemberData>>) {
        membersByGroup = map
        // Member data is not part of GroupEntity, so DiffUtil would not notice this change; a full
        // refresh rebinds every visible row.
        notifyDataSetChanged()
    }

    fun setCurrentUserId(userId: Int?) {
        currentUserId = userId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ItemGroupListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GroupViewHolder(binding, onGroupClick)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = getItem(position)
        holder.bind(group, membersByGroup[group.id], currentUserId)
    }

    private class GroupDiffCallback : DiffUtil.ItemCallback<GroupEntity>() {
        /**
         * Rows count as the same item when their ids match. Contents are compared with ==, which
         * decides whether a kept row is rebound.
         */
        override fun areItemsTheSame(
            oldItem: GroupEntity,
            newItem: GroupEntity
        ) = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: GroupEntity,
            newItem: GroupEntity
        ) = oldItem == newItem
    }

    class GroupViewHolder(
        private val binding: ItemGroupListBinding,
        private val onGroupClick: (GroupEntity) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Read once per holder. Avatars whose memberColor does not parse take a colour from this
         * palette.
         */
        private val fallbackAvatarColors = binding.root.resources.getIntArray(R.array.member_palette)

        fun bind(group: GroupEntity, members: List<GroupMemberData>?, currentUserId: Int?) {
            binding.groupName.text = group.name

            if (group.description.isNullOrBlank()) {
                binding.groupDescription.visibility = View.GONE
            } else {
                binding.groupDescription.text = group.description
                binding.groupDescription.visibility = View.VISIBLE
            }

            // Строка «<Тип> · вы — <Роль>»: тип из GroupTypeInfo, роль — из списка участников.
            val typeLabel = GroupTypeInfo.labelRes(group.groupType)
                .takeIf { it != 0 }
                ?.let { binding.root.context.getString(it) }
                .orEmpty()
            val typeIconRes = GroupTypeInfo.iconRes(group.groupType)
            // Иконка типа группы слева от текста — tint как у текста, размер 14dp.
            val density = binding.root.resources.displayMetrics.density
            // mutate() gives this row its own drawable state, so setting bounds and tint does not
            // affect other users of the same resource. At density 2.0 the icon is 28 by 28 px.
            val drawable = typeIconRes.takeIf { it != 0 }?.let { res ->
                ContextCompat.getDrawable(binding.root.context, res)?.mutate()?.apply {
                    val size = (14 * density).toInt()
                    setBounds(0, 0, size, size)
                    setTint(binding.memberCount.currentTextColor)
                }
            }
            // Passing a null drawable clears any icon that a recycled row still shows from an
            // earlier group.
            binding.memberCount.setCompoundDrawablesRelative(drawable, null, null, null)
            binding.memberCount.compoundDrawablePadding = (4 * density).toInt()
            // The role is looked up only when both the user id and the member list are known;
            // otherwise the line shows just the type label.
            val roleRaw = if (currentUserId != null && members != null) {
                members.find { it.userId == currentUserId }?.role
            } else null
            val roleRu = roleRaw?.let { roleLabelRu(it) }
            // For a type label L and role "admin" the text is "L · вы — админ". With no label and
            // role "member" it is "вы — участник". With no role it is the bare label, which may be
            // empty.
            binding.memberCount.text = when {
                roleRu != null && typeLabel.isNotEmpty() -> "$typeLabel · вы — $roleRu"
                roleRu != null -> "вы — $roleRu"
                else -> typeLabel
            }

            // These type strings match the ones CreateGroupActivity sends. Any other value falls
            // through to blue.
            val colorRes = when (group.groupType) {
                "family" -> R.color.member_orange
                "friends" -> R.color.member_purple
                "work" -> R.color.member_green
                else -> R.color.member_blue
            }
            binding.groupColorIndicator.setBackgroundColor(
                ContextCompat.getColor(binding.root.context, colorRes)
            )

            // Rows are recycled, so the hidden branch also drops the listener that captured the
            // previous group's code.
            if (!group.inviteCode.isNullOrBlank()) {
                binding.groupInviteCode.text = group.inviteCode
                binding.groupInviteCode.visibility = View.VISIBLE
                // Тап — копирует код инвайта в буфер обмена.
                binding.groupInviteCode.setOnClickListener {
                    copyInviteCode(binding.root.context, group.inviteCode)
                }
            } else {
                binding.groupInviteCode.visibility = View.GONE
                binding.groupInviteCode.setOnClickListener(null)
            }

            if (!members.isNullOrEmpty()) {
                // Each member becomes one avatar. The initial is the first character of the
                // trimmed first name, upper-cased, or "?" when that name is empty. The colour is
                // memberColor if it parses, otherwise a palette colour.
                val avatars = members.map { member ->
                    val initial = member.firstName.trim().take(1).uppercase().ifEmpty { "?" }
                    // The double modulo keeps the index in range for negative ids too. With 5
                    // colours and userId -3: -3 % 5 = -3, plus 5 gives 2, and 2 % 5 = 2.
                    val color = parseColorOrNull(member.memberColor)
                        ?: fallbackAvatarColors[(member.userId % fallbackAvatarColors.size + fallbackAvatarColors.size) % fallbackAvatarColors.size]
                    AvatarStackView.Avatar(initial, color)
                }
                binding.groupMemberAvatarStack.setAvatars(avatars, members.size)
                binding.groupMemberAvatarStack.visibility = View.VISIBLE
            } else {
                binding.groupMemberAvatarStack.visibility = View.GONE
            }

            // Reassigned on every bind so a click reports the group shown now, not one this
            // recycled holder showed before.
            binding.root.setOnClickListener {
                onGroupClick(group)
            }
        }

        /**
         * Returns null for null, blank or unparseable input. Color.parseColor throws
         * IllegalArgumentException on unknown formats, and catching it here lets a bad colour fall
         * back to the palette.
         */
        private fun parseColorOrNull(raw: String?): Int? {
            val trimmed = raw?.trim().orEmpty()
            if (trimmed.isEmpty()) return null
            return try {
                Color.parseColor(trimmed)
            } catch (_: IllegalArgumentException) {
                null
            }
        }

        private fun copyInviteCode(context: Context, code: String) {
            // Does nothing, and shows no toast, if the system service is not a ClipboardManager.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            clipboard.setPrimaryClip(ClipData.newPlainText("invite_code", code))
            Toast.makeText(context, "Код скопирован: $code", Toast.LENGTH_SHORT).show()
        }

        /**
         * Matching ignores case and surrounding spaces. An unknown role is shown exactly as
         * received, untrimmed.
         */
        private fun roleLabelRu(role: String): String = when (role.trim().lowercase()) {
            "admin" -> "админ"
            "moderator" -> "модератор"
            "member" -> "участник"
            "subscriber" -> "подписчик"
            else -> role
        }

    }
}
