// Stand-in for the IDE's search request.
package com.intellij.model.search

interface SearchRequest
