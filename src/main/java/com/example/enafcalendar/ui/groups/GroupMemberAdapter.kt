/*
 * Shows a group's members in a RecyclerView, one row each with full name, role label, initials
 * avatar and avatar background colour. ListAdapter diffs submitted lists with MemberDiffCallback.
 * onBindViewHolder passes each member and its position to MemberViewHolder.bind, then attaches the
 * optional long-click handler. The position matters because members without a usable colour take
 * their avatar colour from the palette by position.
 */
package com.example.enafcalendar.ui.groups

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.GroupMemberData
import com.example.enafcalendar.databinding.ItemGroupMemberBinding
import java.util.Locale

class GroupMemberAdapter(
    private val onMemberLongClick: ((GroupMemberData) -> Unit)? = null,
) : ListAdapter<GroupMemberData, GroupMemberAdapter.MemberViewHolder>(MemberDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val binding = ItemGroupMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MemberViewHolder(binding)
    }

    /**
     * The long-click listener captures the member bound here, so the handler gets this row's
     * current item. With no handler, no listener is set.
     */
    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val member = getItem(position)
        holder.bind(member, position)
        
        // Устанавливаем долгое нажатие только если handler предоставлен
        onMemberLongClick?.let { handler ->
            holder.itemView.setOnLongClickListener {
                handler(member)
                true
            }
        }
    }

    class MemberViewHolder(
        private val binding: ItemGroupMemberBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        // Палитра для аватаров без заданного цвета. Источник — R.array.member_palette.
        private val fallbackAvatarColors = binding.root.resources.getIntArray(R.array.member_palette)

        /**
         * The last name is added to both the full name and the initials only when it is non-blank,
         * so a member with only a first name shows one initial.
         */
        fun bind(member: GroupMemberData, position: Int) {
            val fullName = buildString {
                append(member.firstName)
                if (!member.lastName.isNullOrBlank()) {
                    append(" ${member.lastName}")
                }
            }
            
            binding.memberName.text = fullName
            
            // Role matching ignores case, and any role outside the three known values gets the
            // generic participant label.
            binding.memberRole.text = when (member.role.lowercase(Locale.ROOT)) {
                "subscriber" -> "Подписчик"
                "moderator" -> "Модератор"
                "admin" -> "Админ"
                else -> "Участник"
            }

            // Инициалы — первые буквы имени и фамилии
            val initials = buildString {
                append(member.firstName.firstOrNull()?.uppercase() ?: "")
                if (!member.lastName.isNullOrBlank()) {
                    append(member.lastName!!.firstOrNull()?.uppercase() ?: "")
                }
            }
            binding.memberAvatar.text = initials

            // Если у участника задан корректный цвет — используем его, иначе берём из палитры
            val backgroundColor = run {
                // A missing or blank colour, or a string that Color.parseColor rejects, falls back
                // to the palette. For example, position 7 with a five-colour palette uses index 2.
                val raw = member.memberColor?.trim().takeUnless { it.isNullOrEmpty() }
                raw?.let {
                    runCatching { Color.parseColor(it) }.getOrNull()
                } ?: fallbackAvatarColors[position % fallbackAvatarColors.size]
            }

            binding.memberAvatar.setBackgroundColor(backgroundColor)
        }
    }

    private class MemberDiffCallback : DiffUtil.ItemCallback<GroupMemberData>() {
        override fun areItemsTheSame(oldItem: GroupMemberData, newItem: GroupMemberData): Boolean {
            // Rows are matched by userId, so an edited member shows as a change rather than a
            // removal and insertion.
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(oldItem: GroupMemberData, newItem: GroupMemberData): Boolean {
            return oldItem == newItem
        }
    }
}
