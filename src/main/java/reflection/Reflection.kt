package reflection

import com.google.gson.internal.reflect.ReflectionHelper
import java.lang.reflect.Constructor

object Reflection {
    fun describe(constructor: Constructor<*>): String = ReflectionHelper.constructorToString(constructor)
}
