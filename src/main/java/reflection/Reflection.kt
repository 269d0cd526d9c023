package reflection

import com.google.gson.internal.reflect.ReflectionHelper
import java.lang.reflect.Constructor
import java.util.logging.Logger

object Reflection {
    val logger: Logger = Logger.getLogger(Reflection::class.java.name)

    fun describe(constructor: Constructor<*>): String = ReflectionHelper.constructorToString(constructor)
}
