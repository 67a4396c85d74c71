/*
 * Pairs an Int image resource with the text shown beside it.
 */
package com.sollalix.online.Bean

data class ImageTextTKBean(var img: Int, var text: String)
