/*
 * Describes an inline class as a single named underlying property: representation() wraps that one
 * name and type pair in a list to meet the ClassRepresentation contract, and Name prints as its
 * raw string.
 */
package com.ralvovio.demo

class InlineClassRepresentation<Type : UnderlyingType>(
    val underlyingPropertyName: Name,
    val underlyingType: Type
) : ClassRepresentation<Type>() {
    override fun representation(): List<Pair<Name, Type>> {
        return listOf(underlyingPropertyName to underlyingType)
    }

    override fun toString(): String {
        return "InlineClassRepresentation(underlyingPropertyName=$underlyingPropertyName, underlyingType=$underlyingType)"
    }
}

/** Implemented by the type of the underlying property. */
interface UnderlyingType

class Name(private val name: String) {
    override fun toString() = name
}

abstract class ClassRepresentation<Type : UnderlyingType> {
    abstract fun representation(): List<Pair<Name, Type>>
}
