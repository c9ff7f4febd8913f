/*
 * Declares an empty final class with no fields, methods or behavior of its own.
 */
package com.example.enafcalendar.utils;

public final class App_ComponentTreeDeps {
}
