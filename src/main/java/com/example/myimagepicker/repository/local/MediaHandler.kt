/*
 * A singleton object whose only members are two private integer constants.
 */
package com.example.myimagepicker.repository.local

object MediaHandler {

    private const val NO_TYPE = -1
    private const val ERROR_CODE = -2
}
