package com.example.enafcalendar.data.repository

/**
 * Пересечение события с другими событиями.
 */
class EventConflictException(
    message: String = "Обнаружены пересечения с другими событиями"
) : Exception(message)
