/*
 * Tells Hilt how to build the app's shared objects, each created once for the application's
 * lifetime because every provider is marked @Singleton. The application context feeds
 * PreferencesManager, the database and EventRepository. PreferencesManager in turn feeds the
 * ApiService, and each repository gets the ApiService plus one DAO from the single database. Hilt
 * works out this creation order from the parameter lists, so no provider calls another directly.
 */
package com.example.enafcalendar.di

import android.content.Context
import com.example.enafcalendar.data.local.database.AppDatabase
import com.example.enafcalendar.data.local.database.DatabaseModule
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.repository.CalendarRepository
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.data.repository.GroupRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun providePreferencesManager(
        @ApplicationContext context: Context
    ): PreferencesManager {
        return PreferencesManager(context)
    }

    @Provides
    @Singleton
    fun provideDatabase(
        @ApplicationContext context: Context
    ): AppDatabase {
        // Delegates to DatabaseModule; the @Singleton here keeps one AppDatabase shared by all
        // three repositories.
        return DatabaseModule.provideDatabase(context)
    }

    @Provides
    @Singleton
    fun provideApiService(
        preferencesManager: PreferencesManager,
        @ApplicationContext context: Context
    ): ApiService {
        // Receives the same PreferencesManager instance that Hilt hands to every other consumer.
        return ApiClient.createAuthenticatedApiService(preferencesManager, context)
    }

    @Provides
    @Singleton
    fun provideCalendarRepository(
        apiService: ApiService,
        database: AppDatabase
    ): CalendarRepository {
        return CalendarRepository(apiService, database.calendarDao())
    }

    @Provides
    @Singleton
    fun provideEventRepository(
        apiService: ApiService,
        database: AppDatabase,
        @ApplicationContext context: Context
    ): EventRepository {
        // Unlike the other repositories, this one also takes the application context.
        return EventRepository(apiService, database.eventDao(), context)
    }

    @Provides
    @Singleton
    fun provideGroupRepository(
        apiService: ApiService,
        database: AppDatabase
    ): GroupRepository {
        return GroupRepository(apiService, database.groupDao())
    }
}
