/*
 * Wraps a single mutable Int number, with equality and copy from the data class.
 */
package com.gallelio

data class GetPageNumber (
    var number: Int
)
