package com.example.enafcalendar.data.local.database

import android.content.Context
import androidx.room.Room

/** Создание базы; экземпляр-синглтон держит AppModule. */
object DatabaseModule {

    fun provideDatabase(context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "enaf_calendar.db")
            // Локальная база — кэш сервера, при смене схемы её можно пересоздать.
            .fallbackToDestructiveMigration()
            .build()
}
