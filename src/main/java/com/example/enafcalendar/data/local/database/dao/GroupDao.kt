/*
 * Room access to the user_groups table: observe all groups ordered by id as a Flow, upsert by id,
 * and delete one group or all of them.
 */
package com.example.enafcalendar.data.local.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.enafcalendar.data.local.database.entities.GroupEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface GroupDao {

    @Query("SELECT * FROM user_groups ORDER BY id")
    fun getAllGroups(): Flow<List<GroupEntity>>

    /**
     * REPLACE overwrites a group whose id is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroups(groups: List<GroupEntity>)

    @Query("DELETE FROM user_groups WHERE id = :id")
    suspend fun deleteGroupById(id: Int)

    @Query("DELETE FROM user_groups")
    suspend fun deleteAllGroups()
}
