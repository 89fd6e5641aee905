// Stand-in for the IDE's processing context.
package com.intellij.util

class ProcessingContext
