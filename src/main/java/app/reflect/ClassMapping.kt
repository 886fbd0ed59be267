/*
 * Converts between Kotlin and Java class objects. One helper returns the boxed Java class when the
 * class is primitive.
 */
package app.reflect

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.getJavaClass(): Class<T> = this.java

fun <T : Any> KClass<T>.getJavaObjectType(): Class<T> {
    val wrapped = this.java

    // Primitives are matched by their Java name, e.g. Int::class.java is int and becomes
    // java.lang.Integer. Non-primitive classes are returned as they are.
    return if (!wrapped.isPrimitive) {
        wrapped as Class<T>
    } else when (wrapped.name) {
        "int" -> Int::class.javaObjectType as Class<T>
        "boolean" -> Boolean::class.javaObjectType as Class<T>
        "double" -> Double::class.javaObjectType as Class<T>
        "float" -> Float::class.javaObjectType as Class<T>
        "long" -> Long::class.javaObjectType as Class<T>
        "short" -> Short::class.javaObjectType as Class<T>
        "byte" -> Byte::class.javaObjectType as Class<T>
        "char" -> Char::class.javaObjectType as Class<T>
        "void" -> Void::class.java as Class<T>
        else -> wrapped as Class<T>
    }
}

fun <T : Any> Class<T>.getKotlinClass(): KClass<T> = this.kotlin
