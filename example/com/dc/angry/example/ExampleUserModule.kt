/*
 * Counts how many times the module is constructed and prints a line each time.
 */
package com.dc.angry.example

/** A game's own module, named in the asset services/IThirdSdkService and made after the services start. */
class ExampleUserModule {
    init {
        created++
        println("user module created")
    }

    companion object {
        /**
         * Visible to Java as a static field and accessor; it counts instances for the whole
         * process.
         */
        @JvmStatic
        var created = 0
    }
}
