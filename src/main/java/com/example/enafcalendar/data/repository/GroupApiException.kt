package com.example.enafcalendar.data.repository

/**
 * Ошибка API групп с HTTP-кодом ответа.
 */
class GroupApiException(val httpCode: Int) : Exception("HTTP $httpCode")
