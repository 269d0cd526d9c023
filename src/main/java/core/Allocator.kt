package core

import com.google.gson.internal.UnsafeAllocator

object Allocator {
    val instance: UnsafeAllocator = UnsafeAllocator.INSTANCE
}
